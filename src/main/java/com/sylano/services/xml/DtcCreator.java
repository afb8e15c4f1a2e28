/*
 * Android Parcelable.Creator for SCDTC: each instance is read from a Parcel through its
 * constructor, and arrays use that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class DtcCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int count) {
		return new SCDTC[count];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new SCDTC(source, (byte) 0);
	}
}
