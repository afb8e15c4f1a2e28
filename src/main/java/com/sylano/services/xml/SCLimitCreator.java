/*
 * Rebuilds SCLimit objects from a Parcel and allocates typed SCLimit arrays for Android's
 * Parcelable unmarshalling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class SCLimitCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new SCLimit(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new SCLimit[size];
    }

}
