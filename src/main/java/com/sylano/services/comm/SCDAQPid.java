/*
 * Describes one acquisition parameter and decodes its value from a message payload. Identity (pid
 * code, service id, parameter id) is fixed at construction. Layout, data type and scaling limits
 * are set afterwards through setters and must be in place before decode, which also records the
 * bytes and the result in the public rawBytes and value fields. Display helpers pick the alternate
 * limit when override is enabled and one exists, and otherwise the main limit. group,
 * commandArgId, resolved, visible, value and rawBytes are not parcelled, so they return to their
 * defaults on the receiving side.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SCDAQPid implements Parcelable {
	public final static Parcelable.Creator CREATOR = new PidCreator();

	// This stuff shouldn't change once the object is created.
	private final int pidCode;
	private final int serviceId;
	private final int parameterId;

	// the following may change when the PID is configured...
	private int offset;
	private int length;
	private int scale;
	private int index;
	private SCDAQLimit limit;
	private SCDAQLimit altLimit;
	private String dataType;
	private String unit;
	private String name;
	private String description;
	private boolean overrideEnabled = false;
	private int flags = -1;
	private boolean writable = true;
	private int group = 0;
	private int commandArgId;
	// Set once the pid's calculation arguments are found among the loaded pids.
	private boolean resolved = false;

	// Value from the last decode, scaled with the limit or the alt limit.
	public double value = Double.NaN;
	
	// Bytes taken from the data for the last decode.
	public byte[] rawBytes;
	
	// Visible by default.
	private boolean visible = true;

	public SCDAQPid(int code, int serviceId, int parmId) {
		this.pidCode = code;
		this.serviceId = serviceId;
		this.parameterId = parmId;
	}

	public double decodeMessage(SCDAQMessage msg, boolean altUnits) {
		return this.decode(msg.getData(), altUnits);
	}

	/**
	 * Requires dataType to be set, since the first comparison dereferences it. Width comes from
	 * the type name alone: SBYTE and UBYTE take 1 byte, SWORD and UWORD take 2, and every other
	 * name, FLOAT32 included, takes 4.
	 */
	public double decode(byte[] data, boolean altUnits) {

		boolean isSigned;
		byte[] bytesToDecode = null;
		SCDAQLimit limitToUse = null;
		int intValue = 0;
		double calculatedValue = 0;
		float base = 0;
		float factor = 0;

		if (this.dataType.equals("SBYTE") || this.dataType.equals("UBYTE")) {
			bytesToDecode = new byte[1];
		} else if (this.dataType.equals("SWORD") || this.dataType.equals("UWORD")) {
			bytesToDecode = new byte[2];
		} else {
			bytesToDecode = new byte[4];
		}
		// rawBytes shares this array, so it ends up holding the copied bytes.
		this.rawBytes = bytesToDecode;

		for (int i = 0; i < bytesToDecode.length; i++) {
			bytesToDecode[i] = 0;
		}

		int o = this.getOffset();
		int l = this.getLength();

		// Bytes past the end of data stay zero. With offset 6, width 4 and an 8-byte payload,
		// data[6] and data[7] are copied and the last two stay 0.
		for (int i = 0; i < bytesToDecode.length; i++) {

			if (i + o < data.length) {
				bytesToDecode[i] = data[i + o];
			}
		}

		// determine if the type is signed int or unsigned
		isSigned = this.dataType.trim().startsWith("S");

		// get the value as an int from the bytes...
		intValue = ByteUtils.bytesToInt(isSigned, bytesToDecode);

		// mask the bits if required.
		if (l != 0) {
			// A nonzero length acts as a bit mask, not a byte count: length 0x0F turns 0x3A into
			// 0x0A.
			intValue = intValue & l;
		}

		// select which limit we are going to use for scaling...
		if (altUnits && this.altLimit != null) {
			// decode chooses by its altUnits argument, independent of overrideEnabled, which the
			// display helpers use.
			limitToUse = this.altLimit;
		} else {
			limitToUse = this.limit;
		}

		// The range minimum is the multiplier. With no limit, both factor and base are 0, so
		// decode yields 0.
		factor = (limitToUse != null) ? limitToUse.getRangeMin() : 0.0f;

		if (altUnits && this.altLimit != null) {
			limitToUse = this.altLimit;
		} else {
			limitToUse = this.limit;
		}

		base = (limitToUse != null) ? limitToUse.getRangeMax() : 0.0f;

		if (this.dataType.equals("FLOAT32")) {

			// The integer's bits are reinterpreted as an IEEE float before scaling, so the 4 bytes
			// must hold float bits rather than a count.
			calculatedValue = base + (factor * Float.intBitsToFloat(intValue));

		} else {
			// The result is base + factor * intValue. Range min 0.5, range max -40 and a raw 100
			// give -40 + 50 = 10.
			calculatedValue = base + (factor * intValue);
		}

		value = calculatedValue;

		return calculatedValue;

	}

	/**
	 * Fields are read in exactly writeToParcel's order. The limits use this class's loader so the
	 * SCDAQLimit type can be found.
	 */
	protected SCDAQPid(Parcel parcel) {

		ClassLoader c = this.getClass().getClassLoader();

		this.pidCode = parcel.readInt();
		this.serviceId = parcel.readInt();
		this.parameterId = parcel.readInt();
		this.offset = parcel.readInt();
		this.length = parcel.readInt();
		this.scale = parcel.readInt();
		this.index = parcel.readInt();
		this.limit = (SCDAQLimit) parcel.readParcelable(c);
		this.altLimit = (SCDAQLimit) parcel.readParcelable(c);
		this.dataType = parcel.readString();
		this.unit = parcel.readString();
		this.name = parcel.readString();
		this.description = parcel.readString();

		// One-element arrays mirror the one-element arrays writeToParcel writes, and the lengths
		// must match for the read to succeed.
		boolean[] tmpBool = new boolean[1];
		parcel.readBooleanArray(tmpBool);
		this.overrideEnabled = tmpBool[0];
		this.flags = parcel.readInt();

		parcel.readBooleanArray(tmpBool);
		this.writable = tmpBool[0];
	}

	/**
	 * Compares the key with the service id, not the pid code.
	 */
	public boolean matchesPid(int key) {
		return this.getServiceId() == key;
	}

	/**
	 * Returns a one-element raw list whose entry carries the scale, the service id, the byte size
	 * SCDAQConfig gives for dataType, and the index.
	 */
	public List getConfigPids() {
		List result = new ArrayList(1);
		result.add(new SCDAQConfigPid(this.getScale(), this.getServiceId(), SCDAQConfig.sizeOfType(this.dataType),
				this.index));
		return result;
	}

	public final void setLimit(final SCDAQLimit value) {
		this.limit = value;
	}

	public final void setVisible(final boolean newValue) {
		this.visible = newValue;
	}

	public void setOffset(final int value) {
		this.offset = value;
	}

	public final void setAltLimit(final SCDAQLimit value) {
		this.altLimit = value;
	}

	public final void setDataType(final String value) {
		this.dataType = value;
	}

	public final void setOverrideEnabled(final boolean value) {
		this.overrideEnabled = value;
	}

	public int getServiceId() {
		return this.serviceId;
	}

	public void setLength(final int value) {
		this.length = value;
	}

	/**
	 * Does nothing while no main limit is set. The alternate limit is never touched.
	 */
	public final void setLimitLabel(final String value) {
		if (this.limit != null) {
			this.limit.setUnits(value);
		}
	}

	public int getOffset() {
		return this.offset;
	}

	public void setScale(final int value) {
		this.scale = value;
	}

	public final void setUnit(final String value) {
		this.unit = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getLength() {
		return this.length;
	}

	public final void setName(final String value) {
		this.name = value;
	}

	public int getScale() {
		return this.scale;
	}

	public final void setDescription(final String value) {
		this.description = value;
	}

	public final void setFlags(final int value) {
		this.flags = value;
	}

	public final void setIndex(final int value) {
		this.index = value;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setCommandArgId(final int value) {
		this.commandArgId = value;
	}

	public final boolean isResolved() {
		return this.resolved;
	}

	public final void setResolved(final boolean value) {
		this.resolved = value;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setGroup(final int value) {
		this.group = value;
	}

	public final boolean isOverrideEnabled() {
		return this.overrideEnabled;
	}

	public final int getPidCode() {
		return this.pidCode;
	}

	public final boolean isWritable() {
		return writable;
	}

	/**
	 * One-way within this class: no method sets writable back to true, though a Parcel round trip
	 * carries the current value.
	 */
	public final void disableWrite() {
		this.writable = false;
	}

	/**
	 * Uses the same choice as getGain, getFormat and getUnitText. The alternate limit is used only
	 * when override is on and it is non-null; otherwise the main limit is used, and it may itself
	 * be null.
	 */
	public final SCDAQLimit getActiveLimit() {
		SCDAQLimit result = null;
		if (this.overrideEnabled) {
			result = this.altLimit;
		}

		if (result == null || !this.overrideEnabled) {
			result = this.limit;
		}

		return result;
	}

	public final SCDAQLimit getLimit() {
		return this.limit;
	}

	public final SCDAQLimit getAltLimit() {
		return this.altLimit;
	}

	public final float getGain() {

		SCDAQLimit active;
		if (this.overrideEnabled && this.altLimit != null) {
			active = this.altLimit;
		} else {
			active = this.limit;
		}

		// Returns 0 when neither limit applies.
		return (active != null) ? active.getMultiplier() : 0.0f;
	}

	public final String getDataType() {
		return this.dataType;
	}

	public final String getFormat() {

		SCDAQLimit active;
		if (this.overrideEnabled && this.altLimit != null) {
			active = this.altLimit;
		} else {
			active = this.limit;
		}

		// Falls back to %5.1f when no limit applies.
		return (active != null) ? active.getFormat() : "%5.1f";
	}

	public final String getUnitText() {

		SCDAQLimit active;
		if (this.overrideEnabled && this.altLimit != null) {
			active = this.altLimit;
		} else {
			active = this.limit;
		}

		return (active != null) ? active.getUnits() : "";
	}

	public final String getUnit() {
		return this.unit;
	}

	@Override
	public String toString() {
		// Gives e.g. Speed[12], or [12] when the name is null.
		String result = "[" + this.getServiceId() + "]";

		if (this.name != null) {
			result = new StringBuilder(String.valueOf(this.name)).append(result).toString();
		}
		return result;
	}

	public final String getName() {
		return this.name;
	}

	public final String getDescription() {
		return this.description;
	}

	public final int getGroup() {
		return this.group;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeInt(this.pidCode);
		parcel.writeInt(this.serviceId);
		parcel.writeInt(this.parameterId);
		parcel.writeInt(this.offset);
		parcel.writeInt(this.length);
		parcel.writeInt(this.scale);
		parcel.writeInt(this.index);
		parcel.writeParcelable(this.limit, 0);
		parcel.writeParcelable(this.altLimit, 0);
		parcel.writeString(this.dataType);
		parcel.writeString(this.unit);
		parcel.writeString(this.name);
		parcel.writeString(this.description);
		parcel.writeBooleanArray(new boolean[] { this.overrideEnabled });
		parcel.writeInt(this.flags);
		parcel.writeBooleanArray(new boolean[] { this.writable });

	}
}
