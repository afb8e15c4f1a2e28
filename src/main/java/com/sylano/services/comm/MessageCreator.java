/*
 * Android Parcelable.Creator that rebuilds SCDAQMessage objects from a Parcel, passing a zero byte
 * as second argument.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new SCDAQMessage(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new SCDAQMessage[size];
	}
}
