package com.sylano.services.xml;

import java.util.ArrayList;

/**
 * One Options group of a shift document: its Type ("TransShifts" or "TorqMngmt"), the TransType or
 * TorqMngmtType it names, and its schedules.
 */
public class ShiftOptionGroup {
	String type;
	String transType;
	String torqMngmtType;
	final ArrayList<SCShiftSchedule> schedules = new ArrayList<SCShiftSchedule>();

	public final ArrayList<SCShiftSchedule> getSchedules() {
		return schedules;
	}

	/**
	 * The name and the schedule type both return the Type attribute.
	 */
	public final String getName() {
		return type;
	}

	public final String getScheduleType() {
		return type;
	}

	public final String getTransDataName() {
		return transType;
	}

	public final String getTorqueDataName() {
		return torqMngmtType;
	}

	/**
	 * The TransType names the transmission the shift limits are looked up for.
	 */
	public final String getLimitsKey() {
		// Same field as getTransDataName.
		return transType;
	}
}
