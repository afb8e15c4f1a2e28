/*
 * Rebuilds SCOptionValue objects from a Parcel and allocates typed SCOptionValue arrays for
 * Android's Parcelable unmarshalling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class SCOptionValueCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new SCOptionValue(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new SCOptionValue[size];
    }
}
