package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation of a {@link SCEngine}'s ECU info grabbed from its get device info
 * xml.
 */
public class SCEcu implements Parcelable {

    /**
     * Parcel generator
     */
    public static final Parcelable.Creator<SCEcu> CREATOR = new SCEcuCreator();

    /* Attributes */
    private final String type;
    private final String calibration;

    /**
     * Reads type then calibration, the order writeToParcel writes them.
     */
    private SCEcu(Parcel parcel) {
        type = parcel.readString();
        calibration = parcel.readString();
    }

    // Package-level entry point for the creator
    SCEcu(Parcel parcel, byte unused) {
        this(parcel);
    }

    public SCEcu(String type, String calibration) {
        this.type = type;
        this.calibration = calibration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Type: " + type + " Calibration: " + calibration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(calibration);
    }

}
