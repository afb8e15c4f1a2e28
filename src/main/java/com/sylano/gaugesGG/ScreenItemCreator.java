/*
 * Builds ScreenItem instances from a Parcel and allocates typed ScreenItem arrays for Android
 * parceling.
 */
package com.sylano.gaugesGG;

import android.os.Parcel;
import android.os.Parcelable;

final class ScreenItemCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel( Parcel in ) {
		return new ScreenItem(in);
	}

	@Override
	public final Object[] newArray( int size ) {
		return new ScreenItem[size];
	}

}
