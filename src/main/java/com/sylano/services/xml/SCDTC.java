package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable representation of one diagnostic trouble code, with the message and description
 * looked up for it.
 */
public class SCDTC implements Parcelable {

	public static final Parcelable.Creator<SCDTC> CREATOR = new DtcCreator();

	/* Attributes */
	private final String code;
	/**
	 * message and description start empty, so toString never prints "null" for a DTC that was
	 * never looked up.
	 */
	private String message = "";
	private String description = "";

	public SCDTC(String code) {
		this.code = code;
	}

	private SCDTC(Parcel parcel) {
		code = parcel.readString();
		// Read order code, message, description must match writeToParcel exactly.
		message = parcel.readString();
		description = parcel.readString();
	}

	// Package-level entry point for the creator
	SCDTC(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final String getCode() {
		return code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return code + " " + message + " " + description;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(message);
		dest.writeString(description);
	}
}
