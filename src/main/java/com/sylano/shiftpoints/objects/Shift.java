/*
 * One shift line of a schedule: a list of throttle-to-speed points built from a parsed schedule
 * entry, plus the color, marker shape, visibility and labels used to draw it. It is built either
 * from SCShiftSchedule data or from a Parcel, and its points can later be refreshed from new
 * schedule data. The parcel carries only the marker flag, visibility, color and points, so name,
 * labels, gear and scale are empty after restore. The schedule reference comes from the caller.
 */
package com.sylano.shiftpoints.objects;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;

import com.sylano.services.xml.SCShiftData;
import com.sylano.services.xml.SCShiftSchedule;
import com.sylano.shiftpoints.views.Adjustable;
import com.sylano.shiftpoints.views.ShapeStyle;
import com.sylano.shiftpoints.views.ShiftScheduleLineLegendView;
import com.sylano.shiftpoints.views.Visibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shift implements ShapeStyle, Serializable, Parcelable
{
	/**
	 * Holds the color value given by the schedule; getColor returns it, and setPosition passes it
	 * through the visibility first.
	 */
	int position = -1;
	ShiftSchedule schedule;
	/**
	 * Picks an oval marker over a rectangle, and makes ShiftGroup file this shift in its up rather
	 * than down subgroup.
	 */
	boolean oval;
	Visibility visibility = Visibility.TRANSLUCENT;
	boolean selected;
	public String xDataName;
    public String yDataName;
    public String xLabel;
    public String yLabel;
	String title = "";
	String label = "";
	String name = "";
	float scale = 0;
	int gear = 0;
	List<ThrottleToMph> throttles = new ArrayList<ThrottleToMph>();
	/**
	 * Filled once by toString.
	 */
	String cachedLabel = null;
	/**
	 * Index from the schedule entry; ShiftSchedule groups only shifts where this is above zero.
	 */
	private int rawVisibility;
	
	static ValueComparator primaryHelper = new ValueComparator();
	static SecondaryValueComparator secondaryHelper = new SecondaryValueComparator();
	

    /**
     * The stored color depends on the current visibility, so set visibility before calling this.
     */
    private synchronized void setPosition(int position) {
        this.position = visibility.applyTo(position);
    }

    /**
     * Fields are read in the same order writeToParcel writes them; the second boolean is written
     * but not used.
     */
    public Shift(Parcel in, ShiftSchedule sched) {
        super();
        schedule = sched;
        boolean[] booleans = new boolean[2];
        in.readBooleanArray(booleans);
        oval = booleans[0];
        visibility = Visibility.valueOf(in.readString());
        // The parcel holds the color as adjusted by VISIBLE; here it is adjusted again by the
        // restored visibility.
        setPosition(in.readInt());
        int count = in.readInt();
        for (int x = 0; x < count; x++) {
        	throttles.add(x, new ThrottleToMph(in, this));
        }
    }
    
    // True when the trailing number pair in the name rises, e.g. "12"
    private static boolean isAscending(String name) {
    	try {
    		// For Shift 43 the trimmed tail is 43 and 4 < 3 gives false; for Up 3-4 the tail
    		// starts with a digit, so 3 is compared with 4, giving true. Names under three
    		// characters throw and yield false.
    		name = name.substring(name.length() - 3).trim();
    		if (!Character.isDigit(name.charAt(0)))
    			name = name.substring(1);
    		return Character.getNumericValue(name.charAt(0)) < Character.getNumericValue(name.charAt(name.length() - 1));
    	}
    	catch (Exception e) {
    		return false;
    	}
    }
    
    @Override
	public final int getColor() {
        return position;
    }

    public Shift(SCShiftSchedule sch, int position, ShiftSchedule sched)
    {
		name = sch.getName();
		label = sch.getDescription();
		title = sch.getCategory();
		// This raw color is stored without passing through setPosition.
		this.position = position;
		if (name.length() == 0)
			oval = false;
		else
			oval = isAscending(name.trim());
		gear = sch.getFlags();
		// An index of 0 hides the shift; the index itself is kept in rawVisibility.
		if (sch.getIndex() == 0)
			visibility = Visibility.INVISIBLE;
		rawVisibility = sch.getIndex();
        try {
            SCShiftData data = sch.getStartData();
            SCShiftData data0 = sch.getEndData();
            xDataName = (String)data.getLabel();
            yDataName = (String)data0.getLabel();
            // When the end label contains MPH, throttle is on x and that label on y; otherwise the
            // start label goes on x over a percent axis. Any failure falls back to X and Y.
            if (yDataName.contains("MPH"))
            {
            	xLabel = "Throttle Percent";
            	yLabel = yDataName;
            }
            else
            {
            	xLabel = xDataName;
            	yLabel = "Percent";
            }
        }
        catch (Exception e) {
        	xDataName = "";
        	yDataName = "";
        	xLabel = "X";
        	yLabel = "Y";
        }
        SCShiftData data = sch.getStartData();
        SCShiftData data0 = sch.getEndData();
        // Each start point pairs with the end point at the same index, so the end list must be at
        // least as long as the start list.
        List<Float> items = data0.getPoints();
        int idx = 0;
        for (Object f : data.getPoints()) {
        	// When the start label contains Gear, x becomes the 1-based point index rather than
        	// the stored value, e.g. the third point gets 3.
        	if (data.getLabel().contains("Gear")) {
        		throttles.add(new ThrottleToMph(idx + 1, items.get(idx), this));
        	}
	        else {
	            throttles.add(new ThrottleToMph((Float) f, items.get(idx), this));
	        }
	        idx++;
        }
        scale = data0.getValueAsFloat();
        schedule = sched;
	}


    /**
     * Overwrites the current and original speed of each point in order; the new list must not be
     * longer than the point list.
     */
    public final void updateFromSchedule(SCShiftSchedule sch) {
	        int idx = 0;
	        for (float mph : (List<Float>) sch.getEndData().getPoints()) {
	            throttles.get(idx).resetMph(mph);
	            idx++;
	        }
    }

    public final synchronized void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        // Passes the stored color through the new visibility.
        setPosition(position);
    }


    public final synchronized void setSelected(boolean selected) {
    	this.selected = selected;
    }

    public final String getTitle() {
    	return title.trim();
    }

    public final List<ThrottleToMph> getThrottles() {
        return throttles;
    }
    
    @Override
	public final Shape getShape()
    {
    	Shape result;
    	if (oval)
    		result = new OvalShape();
    	else
    		result = new RectShape();
    	// Marker size comes from the legend view's shared markerSize.
    	result.resize(ShiftScheduleLineLegendView.markerSize, ShiftScheduleLineLegendView.markerSize);
    	return result;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final List<? extends Adjustable> getPoints() {
        // Returns a new list, so adding to or removing from it leaves this shift unchanged; the
        // point objects are shared.
        return new ArrayList<ThrottleToMph>(this.throttles);
	}

	
	@Override
	public final Visibility getVisibility() {
		return visibility;
	}

	@Override
	public String toString()
	{
		if (this.cachedLabel == null)
		{
			this.cachedLabel = label.trim();
		}
		return this.cachedLabel;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
        boolean[] booleans = new boolean[2];
        booleans[0] = oval;
        out.writeBooleanArray(booleans);
        out.writeString(visibility.name());
        // The color is written as adjusted by VISIBLE; the Parcel constructor reapplies the saved
        // visibility on read.
        out.writeInt(Visibility.VISIBLE.applyTo(position));
        int count = throttles.size();
        out.writeInt(count);
        for (int x = 0; x < count; x++) {
            throttles.get(x).writeToParcel(out, flags);
        }
	}
	
	/**
	 * Parcel creator; shifts it restores have no schedule.
	 */
	public static final Parcelable.Creator CREATOR = new ShiftCreator();
	
	public final int getGear() {
		return gear;
	}
	
	public final String getName() {
		return name;
	}

	public final int getRawVisibility() {
		return rawVisibility;
	}
}
