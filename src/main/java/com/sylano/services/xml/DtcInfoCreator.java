/*
 * Android Parcelable.Creator for SCDTCInfo: each instance is read from a Parcel through its
 * constructor, and arrays use that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class DtcInfoCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int count) {
		return new SCDTCInfo[count];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new SCDTCInfo(source, (byte) 0);
	}
}
