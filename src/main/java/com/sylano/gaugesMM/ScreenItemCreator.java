package com.sylano.gaugesMM;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates ScreenItem instances from parcels.
 */
final class ScreenItemCreator implements Parcelable.Creator {

	/**
	 * Parcelable creator used by the framework to rebuild ScreenItem objects.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		//create a ScreenItem and initialize it from the parcel
		return new ScreenItem(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		// create an array of type ScreenItem
		return new ScreenItem[size];
	}

}
