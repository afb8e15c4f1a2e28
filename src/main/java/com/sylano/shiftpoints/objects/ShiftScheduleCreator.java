/*
 * Parcelable creator that rebuilds a ShiftSchedule through its Parcel constructor and allocates
 * typed ShiftSchedule arrays.
 */
package com.sylano.shiftpoints.objects;

import android.os.Parcel;
import android.os.Parcelable;

final class ShiftScheduleCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in)
	{
		return new ShiftSchedule(in);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new ShiftSchedule[size];
	}
}
