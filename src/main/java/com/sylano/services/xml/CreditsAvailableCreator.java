/*
 * Android Parcelable.Creator for SCCreditsAvailable: each instance is read from a Parcel through
 * its constructor, and arrays are created with that element type.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditsAvailableCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new SCCreditsAvailable[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SCCreditsAvailable(parcel, (byte) 0);
	}
}
