/*
 * Android Parcelable.Creator that rebuilds SCDAQPid objects from a Parcel and allocates typed
 * arrays.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class PidCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQPid(in);
	}

	public final Object[] newArray(int size) {
		return new SCDAQPid[size];
	}
}
