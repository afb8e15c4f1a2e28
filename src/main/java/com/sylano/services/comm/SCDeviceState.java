/*
 * Parses and prints the device state text form, guards the fields with synchronized accessors, and
 * moves the state across processes as a Parcelable. The string constructor, update and reset each
 * leave name and value non-null. reset is the fallback for any parse failure, so a bad string
 * yields an inactive state rather than an exception.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a device: an active flag with a name and a value.
 */
public class SCDeviceState implements Parcelable {

	private boolean active;
	private String value;
	private String name;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static final Parcelable.Creator CREATOR = new DeviceStateCreator();

	public SCDeviceState() {
		this.active = false;
		this.name = "";
		this.value = "";
	}

	public SCDeviceState(Parcel source) {
		boolean[] a = new boolean[1];
		source.readBooleanArray(a);
		this.active = a[0];
		this.value = source.readString();
		this.name = source.readString();
	}

	/**
	 * Parses a device state string: "1 NAME VALUE" if active, "0" if
	 * inactive.
	 */
	public SCDeviceState(String deviceString) {

		try {
			
			// Only the exact text 0, after trimming, is inactive. Any other text, e.g. a first
			// token of 2, still counts as active.
			if (deviceString.trim().equals("0")) {
				// inactive
				this.reset();
			} else {

				// active.
				int nameIndex = deviceString.indexOf(' ', 0);
				// The first token is skipped unread. For 1 RPM 3000, nameIndex is 1 and valueIndex
				// is 5, giving name RPM and value 3000. For 1 RPM there is no second space, so
				// value stays empty.
				int valueIndex = deviceString.indexOf(' ', nameIndex + 1);
				String name = "";
				String value = "";

				if (valueIndex < 0) {
					name = deviceString.substring(nameIndex, deviceString.length()).trim();
				} else {
					name = deviceString.substring(nameIndex, valueIndex).trim();
					value = deviceString.substring(valueIndex, deviceString.length()).trim();
				}

				this.update(value, name);
			}

		} catch (Exception ex) {
			// A null string, or one with no space, ends here: indexOf gives -1, so substring(-1)
			// throws.
			this.reset(); // invalid device state string
		}
	}

	public synchronized final SCDeviceState update(final String value, final String name) {
		this.value = value;
		this.name = name;
		if (this.value == null) {
			this.value = "";
		}

		if (this.name == null) {
			this.name = "";
		}

		this.active = true;
		return this;
	}

	public synchronized final boolean isActive() {
		return this.active;
	}

	public synchronized final String getName() {
		return this.name;
	}

	public synchronized final String getValue() {
		return this.value;
	}

	public synchronized final SCDeviceState reset() {
		this.value = "";
		this.name = "";
		this.active = false;
		return this;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object rhs) {

		try {
			if (rhs == null) {
				return false;
			} else {
				if (!(rhs instanceof SCDeviceState)) {
					return false;
				} else {
					// Equality ignores the value and compares trimmed names. Any exception, such
					// as one from a null name, is reported as not equal.
					return ((SCDeviceState) rhs).isActive() == this.isActive()
							&& ((SCDeviceState) rhs).getName().trim().equals(getName().trim());
				}
			}

		} catch (Exception ex) {

			// eat it and return false.
		}
		return false;

	}

	/**
	 * Returns "1 NAME VALUE" if active, otherwise "0".
	 */
	@Override
	public synchronized String toString() {
		return (this.active) ? "1 " + this.name + " " + this.value : "0";
	}

	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
		// The order active, value, name must match the Parcel constructor.
		dest.writeBooleanArray(new boolean[] { active });
		dest.writeString(this.value);
		dest.writeString(this.name);
	}
}
