package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SCTransmission object contains a series of SCEcu objects in a collection,
 * and a label (String)
 */
public class SCTransmission implements Parcelable {

    private final List<SCEcu> ecus;
    private String label;

    /**
     * Default constructor
     * Creates a new ArrayList and assigns it to ecus
     */
    public SCTransmission() {
        this.ecus = new ArrayList<>();
    }

    /**
     * Must read label and ecus in the same order that writeToParcel writes them.
     */
    private SCTransmission(Parcel in) {
        this.label = in.readString();
        this.ecus = in.createTypedArrayList(SCEcu.CREATOR);
    }

    // Package-level entry point for the creator
    SCTransmission(Parcel parcel, byte unused) {
        this(parcel);
    }

    /**
     * Adds an ecu to the collection of ecu's of this transmission
     *
     * @param newEcu The ecu to add
     */
    public final void addEcu(SCEcu newEcu) {
        this.ecus.add(newEcu);
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {

        StringBuilder b = new StringBuilder();
        b.append("\n\tECUs:\n");

        if (this.ecus.size() > 0) {
            Iterator<SCEcu> iterator = this.ecus.iterator();
            while (iterator.hasNext()) {
                b.append("\t\t" + iterator.next().toString());
            }
        } else {
            b.append("\t\tNo ECUs found.");
        }

        return b.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is label then ecus; the parcel constructor reads in this order.
        dest.writeString(this.label);
        dest.writeTypedList(this.ecus);
    }

    /**
     * The creator is declared raw, so callers get Object unless they cast.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SCTransmission createFromParcel(Parcel source) {
            return new SCTransmission(source);
        }

        @Override
        public SCTransmission[] newArray(int size) {
            return new SCTransmission[size];
        }
    };
}
