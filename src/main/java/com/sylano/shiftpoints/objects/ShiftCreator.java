/*
 * Parcel creator for Shift; restored shifts get a null schedule because none is available here.
 */
package com.sylano.shiftpoints.objects;

import android.os.Parcel;
import android.os.Parcelable;

final class ShiftCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new Shift(in, null);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Shift[size];
	}
}
