/*
 * Binds shifts to legend rows: the title text comes from the shift's toString, and the row's line
 * view draws the shift's colour and marker. The checked row gets a translucent yellow background
 * and every other row black, recomputed each time a row is bound.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylano.shiftpoints.objects.Shift;
import com.sylano.vivid.R;

import java.util.List;

public final class ShiftLegendAdapter extends ArrayAdapter {
	final GraphLegendListView legendView;
	int titleViewId = R.id.title;
	int legendViewId = R.id.graphLegendShape;

	public ShiftLegendAdapter(GraphLegendListView lv, Context context, List objects) {
		super(context, R.layout.graph_legend_list_item, R.id.title, objects);
		this.legendView = lv;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The list's checked position counts header views but adapter positions do not; with one
		// header, checked position 3 is item 2.
		if (legendView.getCheckedItemPosition() - legendView.getHeaderViewsCount() == position) {
			v.setBackgroundColor(0x55FFFF00);
		} else {
			v.setBackgroundColor(Color.BLACK);
		}
		TextView title = (TextView) v.findViewById(titleViewId);
		Shift s = (Shift) getItem(position);
		title.setText(s.toString());
		ShiftScheduleLineLegendView line = (ShiftScheduleLineLegendView) v.findViewById(legendViewId);
		line.setShift(s);
		return v;
	}
}
