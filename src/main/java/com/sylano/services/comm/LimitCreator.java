/*
 * Android Parcelable.Creator that rebuilds SCDAQLimit objects from a Parcel, passing a zero byte
 * as second argument.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class LimitCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQLimit(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new SCDAQLimit[size];
	}
}
