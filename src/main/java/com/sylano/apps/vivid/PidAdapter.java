/*
 * Renders each pid row in the pid_list_item layout, showing the pid's unit as the name, plus its
 * description, with fallback labels when either is null or blank. The base adapter inflates or
 * reuses the row and fills the name view first; getView then overwrites both text views.
 */
package com.sylano.apps.vivid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylano.services.comm.SCDAQPid;

import java.util.List;

public final class PidAdapter extends ArrayAdapter{

	final PidList pidList;

	int nameViewId = -1;
	int descriptionViewId = -1;
	int layoutId = -1;
	public PidAdapter(PidList pidList, Context context, List pids) {
		super(context,
				R.layout.pid_list_item,
				R.id.pid_item_name,
				pids);
		this.pidList = pidList;

		this.descriptionViewId = R.id.pid_item_description;
		this.nameViewId = R.id.pid_item_name;
		this.layoutId = R.layout.pid_list_item;

	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View row;
		row = super.getView(position, convertView, parent);
		TextView nameView = (TextView)row.findViewById(this.nameViewId);
		TextView descriptionView = (TextView)row.findViewById(this.descriptionViewId);
		SCDAQPid pid = (SCDAQPid)this.getItem(position);
		String pidName = pid.getUnit();
		String pidDescription= pid.getDescription();
		// Whitespace-only values count as missing, so "  " shows as "NO NAME".
		if (pidName == null || pidName.trim().equals(""))
			pidName = "NO NAME";
		if (pidDescription == null || pidDescription.trim().equals(""))
			pidDescription = "NO DESCRIPTION";
		nameView.setText(pidName);
		descriptionView.setText(pidDescription);
		return row;
	}

}
