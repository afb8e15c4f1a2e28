/*
 * Describes one installed database: name, vehicle category, level, revision, entry count and
 * release date. The string constructor parses values from XML, falling back to defaults for bad
 * numbers and to the current time for an unparseable date. The parcel constructor reads the same
 * six fields in the order writeToParcel writes them. SCDeviceInfo keys databases by the category
 * code.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Model for a device's database info.
 */
public class SCDatabase implements Parcelable {

	/**
	 * Generates new {@link SCDatabase} objects from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCDatabase> CREATOR = new DatabaseCreator();

	/* Attributes */
	private final String name;
	private final VehicleCategory type;
	private final int level;
	private final int revision;
	private final int count;
	private Date releaseDate;

	private SCDatabase(Parcel parcel) {
		name = parcel.readString();
		type = VehicleCategory.valueOf(parcel.readString());
		level = parcel.readInt();
		revision = parcel.readInt();
		count = parcel.readInt();
		releaseDate = new Date(parcel.readLong());
	}

	// Package-level entry point for the creator
	SCDatabase(Parcel parcel, byte unused) {
		this(parcel);
	}

	public SCDatabase(String name, String type, String level, String revision, String count, String releaseDate) {

		this.name = name;
		// Unlike the other numeric fields this parse is not guarded, so a non-numeric type throws
		// NumberFormatException out of the constructor.
		this.type = VehicleCategory.fromCode(Integer.parseInt(type));

		// Default when level is missing or not a number: 0xFF (255). For example level "x" gives
		// 255, and level "4" gives 4.
		int lev = 0xFF;
		try {
			lev = Integer.parseInt(level);
		}
		catch (Exception e) {

		}
		this.level = lev;

		int rev = 0;
		try {
			rev = Integer.parseInt(revision);
		}
		catch (Exception e) {

		}
		this.revision = rev;

		int cnt = 0;
		try {
			cnt = Integer.parseInt(count);
		}
		catch (Exception e) {

		}
		this.count = cnt;

		try {
			// Uses the default locale's medium date style; a string it cannot parse leaves the
			// date as the moment of construction.
			this.releaseDate = DateFormat.getDateInstance().parse(releaseDate);
		}
		catch (ParseException pe) {
			this.releaseDate = new Date();
		}
	}

	public final VehicleCategory getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return name + " Rev.: " + revision;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(type.name());
		dest.writeInt(level);
		dest.writeInt(revision);
		dest.writeInt(count);
		dest.writeLong(releaseDate.getTime());

	}

}
