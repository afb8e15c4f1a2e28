/*
 * One selectable value of an option: an integer value, a display name and an optional warning.
 * hasWarning is derived from the warning's length in setWarning. The parcel constructor also calls
 * setWarning, so the flag is recomputed rather than parcelled.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation of an xml option value.
 */
public class SCOptionValue implements Parcelable {

	/**
	 * {@link Parcelable.Creator} for new {@link SCOptionValue} objects.
	 */
	public static final Parcelable.Creator<SCOptionValue> CREATOR = new SCOptionValueCreator();

	/* Attributes */
	private int value;
	private String name = "";
	private String warning = "";
	/**
	 * True only when the last warning passed to setWarning was non-empty.
	 */
	private boolean hasWarning;

	public SCOptionValue() {

	}

	private SCOptionValue(Parcel parcel) {
		value = parcel.readInt();
		name = parcel.readString();
		setWarning(parcel.readString());
	}

	// Package-level entry point for the creator
	SCOptionValue(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(String value) {
		// Non-numeric text throws NumberFormatException.
		this.value = Integer.parseInt(value);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getWarning() {
		// Returns empty text when no warning was set, e.g. after setWarning("").
		return hasWarning ? warning : "";
	}

	public final void setWarning(String warning) {
		hasWarning = warning.length() > 0;
		this.warning = warning;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The warning line is added only when hasWarning is set, e.g. name "Low" with warning
		// "Hot" gives "Name: Low\n\tWarning: Hot".
		sb.append("Name: ").append(name).append(hasWarning ? "\n\tWarning: " + warning : "");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value);
		dest.writeString(name);
		dest.writeString(warning);
	}
}
