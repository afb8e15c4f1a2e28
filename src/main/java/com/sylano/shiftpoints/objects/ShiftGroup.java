/*
 * Collects shifts that share a base name and splits them by marker flag: oval shifts go to
 * upGroup, the rest to downGroup. The subgroups are created on first need, named after the parent
 * with _UP or _DOWN appended, and marked isChild so they never split further. Axis labels and data
 * names come from the first shift, and syncFrom copies speeds between groups by gear.
 */
package com.sylano.shiftpoints.objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShiftGroup {
	
	ShiftSchedule schedule;
	public ShiftGroup downGroup;
	public ShiftGroup upGroup;
	List<Shift> shifts = new ArrayList<Shift>();
	/**
	 * Set on subgroups so that their addShift only appends and creates no further subgroups.
	 */
	public boolean isChild = false;
    String name;

	private ShiftGroup(String name, ShiftSchedule schedule) {
		this(name, schedule, new ArrayList<Shift>());
	}

	private ShiftGroup(String name, ShiftSchedule schedule, List<Shift> shifts) {
		this.name = name;
		this.schedule = schedule;
		this.setShifts(shifts);
	}

	public ShiftGroup(String name, ShiftSchedule schedule, Shift... shifts) {
		this.name = name;
		this.schedule = schedule;
		for (Shift s : shifts) {
			this.shifts.add(s);
			if (s.oval) {
				addToUpGroup(s);
			} else {
				addToDownGroup(s);
			}
		}
	}

	/**
	 * Removes every Shift and keeps the characters before the first digit, e.g. Up Shift 12 gives
	 * Up followed by two spaces, and 12 gives an empty string; callers trim the result.
	 */
	public static String extractBaseName(String name) {
		String result = "";
		name = name.replace("Shift", "");
		for (int x = 0; x < name.length(); x++)
		{
			char current = name.charAt(x);
			if (!Character.isDigit(current))
			{
				result += current;
			}
			else
				break;
		}
		return result;
	}

	/**
	 * Adopts the given list itself and sorts each entry into the subgroups; a null list is kept as
	 * null.
	 */
	private void setShifts(List<Shift> s) {
		shifts = s;
		if (shifts != null) {
			Iterator<Shift> sIt = shifts.iterator();
			while (sIt.hasNext()) {					
				Shift s2 = sIt.next();
				if (s2.oval)
					addToUpGroup(s2);
				else
					addToDownGroup(s2);
			}
		}
	}

	private void addToUpGroup(Shift s2) {
		if (!isChild) {
			if (!isChild && upGroup == null) {
				// The child name has _UP appended, e.g. base Down becomes Down_UP.
				upGroup = new ShiftGroup(name + "_UP", schedule);
				upGroup.isChild = true;
			}
			if (s2 != null)
				upGroup.addShift(s2);
		}
	}

	private void addToDownGroup(Shift dShift) {
		if (!isChild) {
			if (!isChild && downGroup == null) {
				downGroup = new ShiftGroup(name + "_DOWN", schedule);
				downGroup.isChild = true;
			}
			if (dShift != null)
				downGroup.addShift(dShift);
		}
	}

	/**
	 * Only the first shift is read; an empty group gives an empty string.
	 */
	public final String getAxisLabel(boolean x) {
		String result = "";
		if (!shifts.isEmpty()) {
			if (x)
				result = shifts.get(0).xLabel;
			else
				result = shifts.get(0).yLabel;
		}
		return result;
	}

	public final List<Shift> getShifts() {
		return shifts;
	}

	public final void addShift(Shift shift) {
		if (shift != null) {
			this.shifts.add(shift);
			if (shift.oval)
				addToUpGroup(shift);
			else
				addToDownGroup(shift);
		}
	}

	/**
	 * For each shift here with a non-zero gear, copies point speeds by index from every shift in
	 * the other group with the same gear. The other shift needs at least as many points. The copy
	 * goes through setMph, so values are clamped to each point's limits.
	 */
	public final void syncFrom(ShiftGroup group) {
        Iterator<Shift> groupShiftIterator;
        int idx;
		Iterator<Shift> shiftIterator = shifts.iterator();
        while (shiftIterator.hasNext()) {
			Shift shift = shiftIterator.next();
			groupShiftIterator = group.shifts.iterator();
            while (groupShiftIterator.hasNext()) {
				Shift shift2 = groupShiftIterator.next();
				if ((shift.gear != 0) && (shift.gear == shift2.getGear())) {
					idx = 0;
					Iterator<ThrottleToMph> throttleIt = shift.throttles
							.iterator();
					while (throttleIt.hasNext()) {
						ThrottleToMph m = throttleIt.next();
						m.setMph(shift2.throttles.get(idx).getMph());
						idx++;
					}
				}
			}
		}
	}

	public final String getName() {
		return name;
	}
	
	/**
	 * Follows the same first-shift rule as getAxisLabel.
	 */
	public final String getAxisDataName(boolean x) {
		String result = "";
		if (!shifts.isEmpty()) {
			if (x)
				result = shifts.get(0).xDataName;
			else
				result = shifts.get(0).yDataName;
		}
		return result;
	}
}
