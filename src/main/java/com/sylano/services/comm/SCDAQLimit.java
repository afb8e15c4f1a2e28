/*
 * Holds display and alarm settings for one value: five integer thresholds and a maximum, a range,
 * a printf-style format, units, an offset and a multiplier. The thresholds and maximum can only be
 * set through a constructor. The Parcel constructor reads every field in exactly the order
 * writeToParcel writes them.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

public class SCDAQLimit implements Parcelable
{

	public static final  Parcelable.Creator CREATOR = new LimitCreator();
	/**
	 * The no-argument constructor leaves each threshold and the maximum at Integer.MIN_VALUE.
	 */
	private int lowCritical = 0x80000000;
	private int lowWarning = 0x80000000;
	private int nominal = 0x80000000;
	private int highWarning = 0x80000000;
	private int highCritical = 0x80000000;
	private String name = "";
	private float rangeMin;
	private float rangeMax;
	private String format;
	private String units;
	private float offset;

	/**
	 * Stays 0 unless setMultiplier or a Parcel sets it, because neither public constructor assigns
	 * it.
	 */
	public final float getMultiplier()
	{
		return multiplier;
	}

	private float multiplier;
	private int maxValue = 0x80000000;
	

	public final void setOffset(float offset) {
		this.offset = offset;
	}

	public SCDAQLimit()
    {
        rangeMin = 0.0F;
        rangeMax = 0.0F;
        // A java.util.Formatter pattern: width 5, two decimals. Example: 3.14159 becomes " 3.14".
        format = "%5.2f";
        units = "";
    }

	/**
	 * The casts cut off the fraction toward zero. Example: 12.9 becomes 12 and -0.5 becomes 0.
	 * This constructor does not assign format or units, so both stay null until their setters run.
	 */
	public SCDAQLimit(float lowCritical, float lowWarning, float highWarning, float highCritical, float nominal, float maxValue, String name)
	{
        rangeMin = 0.0F;
        rangeMax = 0.0F;
        this.lowCritical = (int)lowCritical;
        this.lowWarning = (int)lowWarning;
        this.highWarning = (int)highWarning;
        this.highCritical = (int)highCritical;
        this.nominal = (int)nominal;
        this.maxValue = (int)maxValue;
        this.name = name;
    }

	
	/**
	 * The defaults set at the top are overwritten by the Parcel values that follow.
	 */
	private SCDAQLimit(Parcel parcel)
	{
        rangeMin = 0.0F;
        rangeMax = 0.0F;
        format = "%5.2f";
        units = "";
        this.lowCritical = parcel.readInt();
        this.lowWarning = parcel.readInt();
        this.highWarning = parcel.readInt();
        this.highCritical = parcel.readInt();
        this.nominal = parcel.readInt();
        this.maxValue = parcel.readInt();
        this.name = parcel.readString();
        this.rangeMin = parcel.readFloat();
        this.rangeMax = parcel.readFloat();
        this.format = parcel.readString();
        this.units = parcel.readString();
        this.offset = parcel.readFloat();
        this.multiplier = parcel.readFloat();
    }

	/**
	 * The byte argument is ignored; it lets code in the same package reach the private Parcel
	 * constructor.
	 */
	SCDAQLimit(Parcel parcel, byte byteVal)
    {
        this(parcel);
    }



	public final void setFormat(String format)
    {
        // Null is stored as an empty string, so getFormat returns null only for an object built
        // with the threshold constructor.
        this.format = format != null ? format : "";
    }

	public final void setMultiplier(float multiplier)
    {
        this.multiplier = multiplier;
    }

	
	public final float getRangeMin()
	{
		return rangeMin;
	}

	public final void setRangeMin(float rangeMin)
	{
		this.rangeMin = rangeMin;
	}

	public final String getFormat()
	{
		return format;
	}

	public final float getRangeMax()
	{
		return rangeMax;
	}

	public final void setRangeMax(float rangeMax)
    {
        this.rangeMax = rangeMax;
    }

	
	public final String getUnits()
	{
		return units;
	}

	public final void setUnits(String units)
	{
		// Null is stored as an empty string, the same as in setFormat.
		this.units = units != null ? units : "";
	}

	public final int getLowCritical()
	{
		return lowCritical;
	}

	public final int getLowWarning()
	{
		return lowWarning;
	}

	public final int getHighWarning()
	{
		return highWarning;
	}

    public final int getHighCritical()
    {
        return highCritical;
    }

    public final int getNominal()
    {
        return nominal;
    }

    public final int getMaxValue()
    {
        return maxValue;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The order must match the Parcel constructor field for field, or each later value would
        // be read into the wrong field.
        parcel.writeInt(lowCritical);
        parcel.writeInt(lowWarning);
        parcel.writeInt(highWarning);
        parcel.writeInt(highCritical);
        parcel.writeInt(nominal);
        parcel.writeInt(maxValue);
        parcel.writeString(name);
        parcel.writeFloat(rangeMin);
        parcel.writeFloat(rangeMax);
        parcel.writeString(format);
        parcel.writeString(units);
        parcel.writeFloat(offset);
        parcel.writeFloat(multiplier);
    }



}
