/*
 * Android Parcelable.Creator for SCVehicle: each instance is read from a Parcel through its
 * constructor, and arrays use that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new SCVehicle[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SCVehicle(parcel, (byte) 0);
	}

}
