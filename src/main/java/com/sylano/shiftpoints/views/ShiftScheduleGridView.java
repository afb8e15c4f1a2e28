package com.sylano.shiftpoints.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylano.shiftpoints.objects.ShiftSchedule;

/**
 * Grid of a shift schedule; it only holds the schedule it is given.
 */
public class ShiftScheduleGridView extends LinearLayout {
	ShiftSchedule schedule;

	public ShiftScheduleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShiftSchedule(ShiftSchedule schedule) {
		// Only stored. No layout or redraw is requested.
		this.schedule = schedule;
	}
}
