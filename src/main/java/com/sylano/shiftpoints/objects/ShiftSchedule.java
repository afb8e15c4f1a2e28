/*
 * A whole shift schedule: the shifts built from a parsed option group, each given the next color
 * from a fixed palette, and a map from base name to ShiftGroup. Only the option-group constructor
 * fills the groups map. A schedule restored from a Parcel has its shifts, title and subtitle, but
 * an empty groups map and a null type and data name.
 */
package com.sylano.shiftpoints.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylano.services.xml.SCShiftSchedule;
import com.sylano.services.xml.ShiftOptionGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShiftSchedule implements Serializable, Parcelable {
	private String subtitle;
    private String title;
    private String scheduleType;
    public Map groups = new Hashtable();
	List<Shift> shifts = new ArrayList<Shift>();
	private String dataName;
	private ScheduleXmlWriter nameProvider = null;
	int colorIndex = 0;
	/**
	 * Palette that shifts take their colors from in turn.
	 */
	int[] colors = new int[] {
			-1, -65536, -16711936, -16776961, -13210, -16711681, -65281, -16428801,
    		-3735660, -41827, -1721, -9524993, -5542072, -4985857, -3211264, -63153,
    		-10444545, -16420872, -5181441, -3207409 };
	
	public static boolean isSupported() {
		return true;
	}

	public ShiftSchedule(Parcel in) {
		super();
		subtitle = in.readString();
		title = in.readString();
		int count = in.readInt();
		for (int x = 0; x < count; x++) {
			shifts.add(x, new Shift(in, this));
		}
		// getName relies on this writer.
		nameProvider = new ScheduleXmlWriter(this);
	}
	
	public ShiftSchedule(ShiftOptionGroup group) {
        int idx = 0;
		for (SCShiftSchedule sch : group.getSchedules()) {
            int color;
            // Wraps after the last color, so the 21st shift reuses the first of the 20.
            if (idx >= colors.length)
                idx = 0;
            color = colors[idx];
            
			shifts.add(new Shift(sch, color, this));
            idx++;
		}
		scheduleType = group.getScheduleType();
		// Trans anywhere in the type selects the transmission data name, and exactly TorqMngmt
		// selects the torque one; any other type leaves dataName null.
		if (scheduleType.contains("Trans"))
			dataName = group.getTransDataName();
		else if (scheduleType.contentEquals("TorqMngmt"))
			dataName = group.getTorqueDataName();
		nameProvider = new ScheduleXmlWriter(this);
		 rebuildGroups();
	}
	
	private void rebuildGroups() {
		groups.clear();
		for (Shift s : shifts) {
			// Only shifts with a positive raw index are grouped, keyed by trimmed base name; the
			// first shift creates its group and later ones are added to it.
			if (s.getRawVisibility() > 0)
			{
				String baseName = ShiftGroup.extractBaseName(s.getName()).trim();
				if (!groups.containsKey(baseName)) {
					groups.put(baseName, new ShiftGroup(baseName, this, s));
				}
				else
					((ShiftGroup)groups.get(baseName)).addShift(s);
			}
		}
	}
	
	
    /**
     * Returns the first shift with that gear, or null.
     */
    public final Shift getShiftByGear(int gear) {
        for (Shift s : shifts) {
            if (s.gear == gear) {
                return s;
            }
        }
        return null;
    }

	public final Shift getShiftByGearAndName(int gear, String name) {
		for (Shift s : shifts) {
			// contentEquals requires the exact name.
			if (s.gear == gear && s.name.contentEquals(name)) {
				return s;
			}
		}
		return null;
	}

	public final List<Shift> getShifts() {
		return shifts;
	}

	public final void updateShifts(ShiftOptionGroup sch) {
        int idx = 0;
        ArrayList<SCShiftSchedule> new_shifts = sch.getSchedules();
        int count = shifts.size();
        for (Shift s : shifts) {
        	if (idx > count)
        		break;
        	try {
        		// Matching is by substring: a shift is refreshed from every new entry whose name
        		// appears inside its own name.
        		for (SCShiftSchedule shift : new_shifts) {
        			if (s.getName().contains(shift.getName()))
        				s.updateFromSchedule(shift);
        		}
        		idx++;
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        		// The first exception stops the whole update, so later shifts keep their old
        		// points.
        		break;
        	}
        }
	}
	
	
	/**
	 * The name comes from the XML writer's output.
	 */
	public final String getName() {
        return nameProvider.toXml();
	}

	public final String getScheduleType() {
		return scheduleType;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public final String getDataName() {
		return dataName;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes subtitle, title, then each shift in order, matching the Parcel constructor.
		out.writeString(subtitle);
		out.writeString(title);
		int count = shifts.size();
		out.writeInt(count);
		for (int x = 0; x < count; x++) {
			shifts.get(x).writeToParcel(out, flags);
		}
	}
	
	public static final Parcelable.Creator CREATOR = new ShiftScheduleCreator();
}
