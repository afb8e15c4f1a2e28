/*
 * Android Parcelable.Creator that rebuilds SCDAQCalcPid objects from a Parcel and allocates typed
 * arrays.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class CalcPidCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQCalcPid(in);
	}

	public final Object[] newArray(int size) {
		return new SCDAQCalcPid[size];
	}
}
