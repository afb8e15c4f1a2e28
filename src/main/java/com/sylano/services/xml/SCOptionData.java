/*
 * Holds numeric settings for an option (position, increment, current and maximum) plus units.
 * Setters take XML text and parse it, and getters supply defaults for unset increment and current.
 * Only units is written to and read from a parcel, so the other fields return to their defaults
 * after unparcelling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation for the data of an SCOption.
 */
public class SCOptionData implements Parcelable {

	/**
	 * Generates new {@link SCOptionData} objects from {@link Parcel}s.
	 */
	public static final Parcelable.Creator<SCOptionData> CREATOR = new SCOptionDataCreator();

	/* Attributes */
	private int position = -1;
	/**
	 * Kept as an Object holding a boxed Float; null means not set.
	 */
	private Object increment;
	private Object current;
	private Object maximum;
	private String units;

	public SCOptionData() {
	}

	private SCOptionData(Parcel parcel) {
		units = parcel.readString();
	}

	// Package-level entry point for the creator
	SCOptionData(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final String getUnits() {
		return units;
	}

	public final void setUnits(String units) {
		this.units = units;
	}

	public final float getIncrement() {
		// An unset increment reads as 1, e.g. before setIncrement is called getIncrement returns
		// 1.0.
		return increment != null ? ((Float) increment).floatValue() : 1;
	}

	public final void setIncrement(String increment) {
		this.increment = Float.parseFloat(increment);
	}

	public final float getCurrent() {
		// An unset current reads as -1.
		return current != null ? ((Float) current).floatValue() : -1;
	}

	public final void setCurrent(String current) {
		this.current = Float.parseFloat(current);
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(String position) {
		// Parses decimal text and unboxes it into the int field; non-numeric text throws
		// NumberFormatException.
		this.position = new Integer(position);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final float getMaximum() {
		return ((Float) maximum).floatValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// An unset increment or current prints as "null" here, unlike the getters' defaults.
		sb.append("Units: ").append(units).append("\n").append("Increment: ").append(increment).append("\n").append("Current: ")
				.append(current);
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(units);
	}

}
