/*
 * Models one power level: name, label, numeric level, enabled flag, description, a flagged marker
 * and its SCOption list. Setters parse XML attribute text. The parcel carries name, label, level,
 * enabled as a byte, description and the typed option list, in matching order on both sides.
 * flagged is not parcelled and reads false after unparcelling.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable representation of an xml power level.
 */
public class SCPowerLevel implements Parcelable {

	/**
	 * Creates {@link SCPowerLevel} objects from a {@link Parcel}
	 */
	public static final Parcelable.Creator<SCPowerLevel> CREATOR = new PowerLevelCreator();
	/* Attributes */
	private String name = "";
	private String label = "";
	private int level;
	private boolean enabled;
	private String description = "";
	/**
	 * Set by setDescription whatever text it gets, so getDescription returns "" only until a
	 * description is set.
	 */
	private boolean hasDescription;

	private boolean flagged = false;
	private final List<SCOption> options;

	public SCPowerLevel() {
		options = new ArrayList();
	}

	private SCPowerLevel(Parcel parcel) {
		name = parcel.readString();
		label = parcel.readString();
		level = parcel.readInt();
		enabled = parcel.readByte() == 1;
		// Routed through setDescription so hasDescription is set after unparcelling.
		setDescription(parcel.readString());
		options = parcel.createTypedArrayList(SCOption.CREATOR);
	}

	// Package-level entry point for the creator
	SCPowerLevel(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final String getName() {
		return name;
	}

	public final void addOption(SCOption option) {
		options.add(option);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setLevel(String level) {
		this.level = Integer.parseInt(level);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getDescription() {
		return hasDescription ? description : "";
	}

	public final void setEnabled(String enabled) {
		// Only the integer 1 enables: "1" gives true, "0" or "2" give false, and non-numeric text
		// throws NumberFormatException.
		if (Integer.parseInt(enabled) == 1)
			this.enabled = true;
		else
			this.enabled = false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final List<SCOption> getOptions() {
		return options;
	}

	public final void setDescription(String description) {
		hasDescription = true;
		this.description = description;
	}

	public final void setFlagged(String flagged) {
		// True when the text contains the character 1 anywhere, e.g. "1" or "10"; a later call
		// never clears it.
		if (flagged.contains("1"))
			this.flagged = true;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(label);
		dest.writeInt(level);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeString(description);
		dest.writeTypedList(options);
	}

}
