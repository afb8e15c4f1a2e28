/*
 * Android Parcelable.Creator for SCTransmission: each instance is read from a Parcel through its
 * constructor, and arrays use that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class TransmissionCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new SCTransmission[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SCTransmission(parcel, (byte) 0);
	}
}
