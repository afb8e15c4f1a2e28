/*
 * Android Parcelable.Creator for SCCreditsUsed: each instance is read from a Parcel through its
 * constructor, and arrays use that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditsUsedCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new SCCreditsUsed[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SCCreditsUsed(parcel, (byte) 0);
	}
}
