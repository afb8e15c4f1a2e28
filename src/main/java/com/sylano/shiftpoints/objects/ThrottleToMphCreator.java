/*
 * Parcelable creator that rebuilds a ThrottleToMph from a Parcel, passing null as the
 * constructor's second argument, and allocates typed ThrottleToMph arrays.
 */
package com.sylano.shiftpoints.objects;

import android.os.Parcel;
import android.os.Parcelable;

final class ThrottleToMphCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new ThrottleToMph(parcel, null);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new ThrottleToMph[size];
	}
}
