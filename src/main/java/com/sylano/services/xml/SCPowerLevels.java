/*
 * Holds the list of SCPowerLevel entries for a power-level document, added by addLevel, plus a
 * separate raw levelArray set from outside. Parcelling writes the base type, OEM and version first
 * and then the typed level list. levelArray is not parcelled and is null after unparcelling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains xml data on the power level controls.
 */
public class SCPowerLevels extends SCBaseXmlObject implements Parcelable {

	/**
	 * Creates {@link SCPowerLevels} objects from a {@link Parcel}
	 */
	public static final Parcelable.Creator<SCPowerLevels> CREATOR = new PowerLevelsCreator();

	/* Attributes */
	private final List<SCPowerLevel> levels;
	private ArrayList levelArray;

	public SCPowerLevels() {
		levels = new ArrayList();
	}

	private SCPowerLevels(Parcel parcel) {
		super(parcel);
		// Reads after super(parcel), mirroring writeToParcel, which calls the base class before
		// writing the levels.
		levels = parcel.createTypedArrayList(SCPowerLevel.CREATOR);
	}

	// Package-level entry point for the creator
	SCPowerLevels(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final void addLevel(SCPowerLevel powerLevel) {
		levels.add(powerLevel);
	}

	public final void setLevelArray(ArrayList levelArray) {
		this.levelArray = levelArray;
	}

	public final List<SCPowerLevel> getLevels() {
		return levels;
	}

	public final ArrayList getLevelArray() {
		return levelArray;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < levels.size(); i++) {
			// Joins each level's text with no separator.
			sb.append(((SCPowerLevel) levels.get(i)).toString());
		}

		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(levels);
	}

}
