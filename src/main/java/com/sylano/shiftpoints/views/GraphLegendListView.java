/*
 * Single-choice ListView that shows one ShiftGroup's shifts through a ShiftLegendAdapter, under a
 * header TextView used as the title. setShiftSchedule shows the first group in the schedule's
 * group-map iteration order. When there is no schedule or no group, it clears the list and titles
 * it "Legend". setShiftGroup swaps the adapter and sets the title to the group name. Because the
 * header occupies position 0, the first shift row is at position 1.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.shiftpoints.R;
import com.sylano.shiftpoints.objects.ShiftGroup;
import com.sylano.shiftpoints.objects.ShiftSchedule;

import java.util.Map;

public class GraphLegendListView extends ListView
{
	public Context context = null;
	
	public TextView titleView = null;
	
	public ShiftSchedule shiftSchedule = null;
	
	View.OnClickListener groupClickListener;
	
	public GraphLegendListView(Context context, AttributeSet iSet)
	{
		super(context, iSet);
		configure(context);
	}
	
	public GraphLegendListView(Context context, ShiftSchedule schedule)
	{
		super(context);
		configure(context);
		this.shiftSchedule = schedule;
		setShiftSchedule(this.shiftSchedule);
	}
	
	private void configure(Context context)
	{
		this.context = context;
		
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setScrollbarFadingEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.titleView = (TextView)inflater.inflate(R.layout.legend_header, null);
		// The header is added here, before any setAdapter call, because older Android releases
		// reject addHeaderView after an adapter is set.
		addHeaderView(this.titleView);
	}
	
	public void setOnGroupClickListener(View.OnClickListener listener)
	{
		this.groupClickListener = listener;
	}
	
	public void setShiftGroup(ShiftGroup group)
	{
		// A null group only resets the title; the previous adapter and its rows stay.
		if(group != null)
		{
			setAdapter(new ShiftLegendAdapter(this, this.context, group.getShifts()));
			this.titleView.setText(group.getName());
		}
		else
		{
			this.titleView.setText("Legend");
		}
	}
	
	public void setShiftSchedule(ShiftSchedule schedule)
	{
		this.shiftSchedule = schedule;
		
		if((this.shiftSchedule != null) && (this.shiftSchedule.groups.size() > 0))
		{
			Map.Entry map = (Map.Entry)this.shiftSchedule.groups.entrySet().iterator().next();
			
			setShiftGroup((ShiftGroup)map.getValue());
		}
		else
		{
			setAdapter(null);
			this.titleView.setText("Legend");
		}
	}
}
