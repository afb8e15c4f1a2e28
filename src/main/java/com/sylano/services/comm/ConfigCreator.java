/*
 * Android Parcelable.Creator that rebuilds SCDAQConfig objects from a Parcel, passing a zero byte
 * as second argument.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQConfig(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new SCDAQConfig[size];
	}
}
