package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation of a vehicle a licence credit was used on.
 */
public class SCVehicle implements Parcelable {

	public static final Parcelable.Creator<SCVehicle> CREATOR = new VehicleCreator();

	/* Attributes */
	private final int type;
	private final String vin;
	private final String ecu;

	public SCVehicle(int type, String vin, String ecu) {
		this.type = type;
		this.vin = vin;
		this.ecu = ecu;
	}

	private SCVehicle(Parcel parcel) {
		// Read order type, vin, ecu must match writeToParcel exactly.
		type = parcel.readInt();
		vin = parcel.readString();
		ecu = parcel.readString();
	}

	// Package-level entry point for the creator
	SCVehicle(Parcel parcel, byte unused) {
		// The byte argument is ignored and only selects this constructor.
		this(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(vin);
		dest.writeString(ecu);
	}
}
