/*
 * Rebuilds SCBaseXmlObject instances from a Parcel and allocates typed arrays of them for
 * Android's Parcelable.Creator contract.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseXmlObjectCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new SCBaseXmlObject[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SCBaseXmlObject(parcel);
	}
}
