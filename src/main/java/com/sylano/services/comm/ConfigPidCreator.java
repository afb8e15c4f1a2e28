/*
 * Android Parcelable.Creator that rebuilds SCDAQConfigPid objects from a Parcel and allocates
 * typed arrays of them.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigPidCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQConfigPid(in);
	}

	public final Object[] newArray(int size) {
		return new SCDAQConfigPid[size];
	}
}
