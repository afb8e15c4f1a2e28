/*
 * Models an engine with a name, a version and a list of SCEcu entries added by addEcu. It parcels
 * name, version and then the typed ECU list, and the private constructor reads them back in that
 * order. toString shows the name and ECUs, or a placeholder when none were added.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parcelable representation of an engine entity. Main point of interest: a {@link List} of
 * {@link SCEcu} objects.
 */
public class SCEngine implements Parcelable {

    /**
     * Parcel generator.
     */
    public static final Parcelable.Creator<SCEngine> CREATOR = new SCEngineCreator();

    /* Attributes */
    private String name;
    private String version;
    private final List ecus;

    public SCEngine() {
        ecus = new ArrayList();
    }

    private SCEngine(Parcel parcel) {
        name = parcel.readString();
        version = parcel.readString();
        // createTypedArrayList builds a new list, so the final field is assigned here rather than
        // in the no-argument constructor.
        ecus = parcel.createTypedArrayList(SCEcu.CREATOR);
    }

    // Package-level entry point for the creator
    SCEngine(Parcel parcel, byte unused) {
        this(parcel);
    }

    public final void addEcu(SCEcu ecu) {
        ecus.add(ecu);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The version is not part of the text; only the name and ECUs appear.
        sb.append(name).append("\n").append("\tECUs:").append("\n");

        if (ecus.size() > 0) {
            Iterator iterator = ecus.iterator();
            while (iterator.hasNext()) {
                // Each ECU is prefixed with two tabs and no line break is added after it.
                sb.append("\t\t").append(((SCEcu) iterator.next()).toString());
            }
        } else {
            sb.append("\t\t").append("No ECUs found.");
        }

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeTypedList(ecus);
    }

}
