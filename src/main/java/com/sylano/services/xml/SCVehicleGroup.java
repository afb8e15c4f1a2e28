/*
 * Holds an immutable group id and name that can travel through an Android Parcel, and shows only
 * the name as its text form.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class SCVehicleGroup implements Parcelable {

    private final int groupId;
    private final String name;

    public SCVehicleGroup(int groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    /**
     * Reads the id and then the name, the same order writeToParcel writes them. Changing one side
     * without the other corrupts both fields.
     */
    private SCVehicleGroup(Parcel in) {
        this.groupId = in.readInt();
        this.name = in.readString();
    }

    // Package-level entry point for the creator
    SCVehicleGroup(Parcel parcel, byte unused) {
        this(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Groups with the same name but different ids print identically.
        return this.name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SCVehicleGroup createFromParcel(Parcel source) {
            return new SCVehicleGroup(source);
        }

        @Override
        public SCVehicleGroup[] newArray(int size) {
            return new SCVehicleGroup[size];
        }
    };
}
