package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory that rebuilds SCDeviceState objects from a Parcel.
 */
final class DeviceStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDeviceState(in);
	}

	public final Object[] newArray(int size) {
		return new SCDeviceState[size];
	}
}
