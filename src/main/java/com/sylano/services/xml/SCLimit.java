package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation of an XML limit element.
 */
public class SCLimit implements Parcelable {

	/**
	 * Creates {@link SCLimit} objects from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCLimit> CREATOR = new SCLimitCreator();

	/**
	 * Limit's type.
	 */
	private final LimitType type;

	/**
	 * String value of the limit's low end.
	 */
	private String lowLimit;

	/**
	 * String value of the limit's high end.
	 */
	private String highLimit;

	/**
	 * Units of the limit's value.
	 */
	private String units = "";

	/**
	 * Private constructor for use with creating objects from {@link Parcel}s
	 */
	private SCLimit(Parcel parcel) {
		// Reads in the write order; the type comes back through valueOf on its enum name.
		type = LimitType.valueOf(parcel.readString());
		lowLimit = parcel.readString();
		highLimit = parcel.readString();
		units = parcel.readString();
	}

	// Package-level entry point for the creator
	SCLimit(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * Creates new {@link SCLimit}s of the specified type.
	 * 
	 * @param type
	 *          {@link LimitType} of limit.
	 */
	public SCLimit(LimitType type) {
		// The bounds start null and the units start empty until the setters are called.
		this.type = type;
	}

	/**
	 * @return {@link LimitType}.
	 */
	public final LimitType getType() {
		return type;
	}

	/**
	 * Sets the low end of the limit.
	 * 
	 * @param lowLimit
	 *          low end of the limit as a {@link String}.
	 */
	public final void setLowLimit(String lowLimit) {
		this.lowLimit = lowLimit;
	}

	/**
	 * @return low end of the limit as a {@link String}.
	 */
	public final String getLowLimit() {
		return lowLimit;
	}

	/**
	 * Sets the high end of the limit.
	 * 
	 * @param highLimit
	 *          high end of the limit as a {@link String}.
	 */
	public final void setHighLimit(String highLimit) {
		this.highLimit = highLimit;
	}

	/**
	 * @return high end of the limit as a {@link String}.
	 */
	public final String getHighLimit() {
		return highLimit;
	}

	/**
	 * Sets the {@link String} value of the limit's {@code units} attribute.
	 * 
	 * @param units
	 *          value of the limit's {@code units} attribute as a {@link String}.
	 */
	public final void setUnits(String units) {
		this.units = units;
	}

	/**
	 * @return {@link String} value of the limit's {@code units} attribute.
	 */
	public final String getUnits() {
		return units;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null type throws here, because name() is called on it.
		dest.writeString(type.name());
		dest.writeString(lowLimit);
		dest.writeString(highLimit);
		dest.writeString(units);
	}

}
