/*
 * Rebuilds SCLicenses objects from a Parcel and allocates typed SCLicenses arrays for Android's
 * Parcelable unmarshalling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class SCLicensesCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new SCLicenses(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new SCLicenses[size];
    }

}
