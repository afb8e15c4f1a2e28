/*
 * Represents one configurable option: identity strings, display type, sort order, units, comment,
 * optional SCOptionData, limits and a set of keyed SCOptionValue entries. Values are stored in two
 * parallel lists filled by addValue and searched by getValueForKey. Parcelling covers the scalar
 * fields, the data object and the limits, and the type crosses as its enum name.
 */
package com.sylano.services.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parcelable representation of an SCXML option.
 */
public class SCOption implements Parcelable {

	/**
	 * Generates new {@link SCOption}s from {@link Parcel}s
	 */
	public static final Parcelable.Creator<SCOption> CREATOR = new SCOptionCreator();

	/* Attributes */
	private String name;
	private String code;
	private String category;
	private OptionDisplayType type;
	private SCOptionData data;
	private int sortOrder = 0;
	private String units = "";
	private String comment = null;
	/**
	 * Parallel to values: index i of valueKeys holds the integer key of the value at index i.
	 * addValue is the only writer, which keeps both lists the same length.
	 */
	private final ArrayList valueKeys = new ArrayList();
	private final ArrayList values = new ArrayList();
	private final List<SCLimit> limits;

	private SCOption(Parcel parcel) {
		name = parcel.readString();
		code = parcel.readString();
		category = parcel.readString();
		// Order must match writeToParcel: name, code, category, type, units, sortOrder, comment, then data and limits.
		type = OptionDisplayType.valueOf(parcel.readString());
		units = parcel.readString();
		sortOrder = parcel.readInt();
		comment = parcel.readString();
		// Values are not parcelled, so valueKeys and values stay empty after unparcelling.
		data = parcel.readParcelable(SCOptionData.class.getClassLoader());
		limits = parcel.createTypedArrayList(SCLimit.CREATOR);
	}

	// Package-level entry point for the creator
	SCOption(Parcel parcel, byte unused) {
		this(parcel);
	}

	public SCOption(String name, String code, String category, String type) {
		this.name = name;
		this.code = code;
		this.category = category;
		// fromXmlValue turns the XML attribute into a display type; the parcel path uses valueOf
		// on the enum name instead.
		this.type = OptionDisplayType.fromXmlValue(type);
		this.units = "";
		this.limits = new ArrayList();
	}

	public SCOption(String name, String code, String category, String type, String sortOrder) {
		this.name = new String(name);
		this.code = new String(code);
		this.category = new String(category);
		this.type = OptionDisplayType.fromXmlValue(type);
		this.units = "";
		// A sort order that is not a decimal integer throws NumberFormatException; the
		// four-argument constructor leaves it at 0.
		this.sortOrder = Integer.parseInt(sortOrder);
		this.limits = new ArrayList();
	}

	/**
	 * Linear search for the first stored key equal to key, returning the value at the same index,
	 * or null when absent. With keys [3, 7] and values [A, B], key 7 stops at index 1 and returns
	 * B, while key 5 returns null. For duplicate keys the earliest added wins.
	 */
	public final SCOptionValue getValueForKey(int key) {

		int index = 0;
		boolean found = false;

		Iterator iterator = valueKeys.iterator();
		while (iterator.hasNext()) {
			int storedKey = ((Integer) iterator.next()).intValue();
			if (key == storedKey) {
				found = true;
				break;
			} else {
				index++;
			}
		}

		return found ? (SCOptionValue) values.get(index) : null;

	}

	public final String getName() {
		return name;
	}

	public final void addValue(int key, SCOptionValue value) {
		valueKeys.add(key);
		values.add(value);
	}

	public final void addLimit(SCLimit limit) {
		limits.add(limit);
	}

	public final void setData(SCOptionData data) {
		this.data = data;
	}

	public final void setUnits(String units) {
		this.units = units;
	}

	public final String getCode() {
		return code;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final OptionDisplayType getType() {
		return type;
	}

	public final ArrayList getValues() {
		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final int getValueCount() {
		return values.size();
	}

	public final SCOptionData getData() {
		return data;
	}

	public final String getUnits() {
		return units;
	}

	public final int getSortOrder() {
		return sortOrder;
	}

	public final List<SCLimit> getLimits() {
		return limits;
	}

	public final String getComment() {
		return comment;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(category);
		dest.writeString(type.name());
		dest.writeString(units);
		dest.writeInt(sortOrder);
		dest.writeString(comment);
		// data may be null; writeParcelable then writes a null marker that readParcelable turns
		// back into null.
		dest.writeParcelable(data, 0);
		dest.writeTypedList(limits);
	}

}
