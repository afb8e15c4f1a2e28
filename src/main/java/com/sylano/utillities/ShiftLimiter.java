/*
 * Holds the shift entries and the shift-name-to-gear map that ShiftDatabase fills in, and uses
 * them to clamp the throttle-to-speed limits of a ShiftSchedule. applyShiftLimits finds the entry
 * whose info.shiftId matches the index. It then applies each upper rule as a cap on max limits and
 * each lower rule as a floor on min limits. A rule that names a gear in the map becomes a speed by
 * linear interpolation along that gear's throttle curve; an unknown rule falls back to fixed
 * bounds.
 */
package com.sylano.utillities;

import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ShiftSchedule;
import com.sylano.shiftpoints.objects.ThrottleToMph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ShiftLimiter {

	/**
	 * Raw list of ShiftEntry. Both fields are package-visible so ShiftDatabase can fill them, and
	 * shiftIds stays null until loadLimiter sets it.
	 */
	ArrayList entries;
	HashMap shiftIds;

	/**
	 * Instantiates a new shift limiter.
	 */
	ShiftLimiter() {
		entries = new ArrayList();
	}

	/**
	 * Apply rule limits.
	 * 
	 * @param inDownshift
	 *            whether the upper limits are applied
	 * @param currentShift
	 *            the current shift
	 * @param name
	 *            the name
	 * @param rule
	 *            the rule
	 * @param schedule
	 *            the schedule
	 */
	private void applyRuleLimits(boolean inDownshift, int currentShift,
			String name, String rule, ShiftSchedule schedule) {
		Shift shiftSchedule = schedule.getShiftByGearAndName(
				currentShift, name);
		List<ThrottleToMph> limits = shiftSchedule.getThrottles();
		// The rule string is looked up as a shift name to find a gear.
		Integer gear = (Integer) shiftIds.get(rule);
		if (gear == null) {
			// For a rule with no gear, upper rules cap max at 240.3 and lower rules raise a
			// negative min to 0.
			for (ThrottleToMph limit : limits) {
				if (inDownshift) {
					if (limit.getMaxLimit() > 240.3f)
						limit.setMaxLimit(240.3f);
				} else {
					if (0 > limit.getMinLimit())
						limit.setMinLimit(0);
				}
			}
		} else {
			Shift shiftDb = schedule.getShiftByGear(gear.intValue());
			if (shiftDb == null)
				throw ShiftLimiter.<RuntimeException>sneakyThrow(new Exception());
			List<ThrottleToMph> limitsDb = shiftDb.getThrottles();
			boolean found;
			int lowIndex;
			float dbLimit = 0;
			for (int a = 0; a < limits.size(); a++) {
				found = false;
				// Finds the first adjacent pair of gear points whose percents bracket this limit's
				// percent.
				for (lowIndex = 0; lowIndex < limitsDb.size() - 1; lowIndex++) {
					if (limitsDb.get(lowIndex).getPercent() <= limits.get(a)
							.getPercent()
							&& limitsDb.get(lowIndex + 1).getPercent() >= limits
									.get(a).getPercent()) {
						found = true;
						break;
					}
				}
				if (found) {
					final ThrottleToMph low = limitsDb.get(lowIndex);
					final ThrottleToMph high = limitsDb.get(lowIndex + 1);
					// Example: low (20%, 30 mph) and high (40%, 50 mph) give slope (30 - 50) / (20
					// - 40) = 1, so at 30% the limit is 50 + 1 × (30 - 40) = 40 mph.
					final float slope = (low.getMph() - high.getMph())
							/ (low.getPercent() - high.getPercent());
					dbLimit = high.getMph()
							+ slope
							* (limits.get(a).getPercent() - high.getPercent());
				} else {
					// Outside the curve, or with a one-point curve, the first or last point's mph
					// is used.
					if (limits.get(a).getPercent() < limitsDb.get(0)
							.getPercent()) {
						dbLimit = limitsDb.get(0).getMph();
					} else {
						dbLimit = limitsDb.get(limitsDb.size() - 1).getMph();
					}
				}
				if (inDownshift) {
					if (limits.get(a).getMaxLimit() > dbLimit)
						try {
							limits.get(a).setMaxLimit(dbLimit);
						} catch (Exception e) {
							e.printStackTrace();
						}
				} else {
					// Raises min to the gear limit only while that limit stays below max;
					// otherwise min is set to this limit's own mph.
					if (limits.get(a).getMinLimit() < dbLimit) {
						if (dbLimit < limits.get(a).getMaxLimit())
							limits.get(a).setMinLimit(dbLimit);
						else
							limits.get(a).setMinLimit(limits.get(a).getMph());
					}
				}
			}
		}
	}

	/**
	 * Apply shift limits.
	 * 
	 * @param index
	 *            the index
	 * @param name
	 *            the name
	 * @param schedule
	 *            the schedule
	 */
	public int applyShiftLimits(int index, String name, ShiftSchedule schedule) {
		ShiftEntry entry = null;
		// The first entry with a matching shiftId wins; the method returns 0 whether or not one is
		// found.
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			ShiftEntry entryCurrent = (ShiftEntry) iterator.next();
			if (entryCurrent.info.shiftId == index) {
				entry = entryCurrent;
				break;
			}
		}
		if (entry != null) {
			try {
				for (int a = 0; a < entry.limits.upperRules.length; a++)
					applyRuleLimits(true, index, name,
							entry.limits.upperRules[a], schedule);
				for (int a = 0; a < entry.limits.lowerRules.length; a++)
					applyRuleLimits(false, index, name,
							entry.limits.lowerRules[a], schedule);
			} catch (Exception e) {
				e.printStackTrace();
				// This rethrow compiles without a throws clause because the try body declares no
				// checked exceptions, yet a sneaky-thrown checked Exception can still pass
				// through.
				throw e;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception leaves undeclared; the
		// RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
