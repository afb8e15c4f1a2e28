/*
 * Rebuilds SCOptionData objects from a Parcel and allocates typed SCOptionData arrays for
 * Android's Parcelable unmarshalling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class SCOptionDataCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new SCOptionData(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new SCOptionData[size];
    }
}
