package com.sylano.apps.staticgauges;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Spinner;

import com.sylano.apps.vivid.PidList;

import java.util.ArrayList;

/**
 * Opens pid selection for the long-pressed gauge, or offers a choice of options when its pid has
 * an alternate limit.
 */
final class GaugeLongClickListener implements 
View.OnLongClickListener {
    final powerActivity activity;
    private Object dialog;

    GaugeLongClickListener (powerActivity activity) {
        this.activity = activity;
    }

	public boolean onLongClick(View v) {
		Spinner placeHolder = new Spinner(activity);
		Intent intent = new Intent(activity, PidList.class);
		activity.setLaunchingActivity(true);
		/* Tag the intent for a return */
		intent.putExtra("LAUNCHED_FROM_WHEEL", true);
		/* Send a copy of supported pids list */
		intent.putParcelableArrayListExtra("SupportedPids",(ArrayList<? extends Parcelable>) activity.pids);
		/* We have to record this since we have no arguments in our click listener */
		activity.selectedGaugeId = v.getId();
		try {
			// Throws when the slot has no value yet or no pid is found, which falls into the
			// options dialog below.
			if (activity.findPidById(activity.gaugeSlots.getValue(activity.selectedGaugeId)).getAltLimit() == null) {
				activity.startActivityForResult(intent,52959624);
			} else {
		        dialog = new AlertDialog.Builder(activity)
		        .setItems(R.array.gaugeOptionsArray,new GaugeChoiceListener(this,intent))
		        .show();
			}
		} catch (Exception ex) {
			/* We will get here if the pid hasn't been initialized yet */
	        dialog = new AlertDialog.Builder(activity)
            .setItems(R.array.gaugeOptionsArray,new GaugeChoiceListener(this,intent))
            .show();
		}
		// Returns true so the long press is consumed and no click follows.
		return(true);
	}
}
