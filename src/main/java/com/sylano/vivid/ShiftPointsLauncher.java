/*
 * Dialog click listener that starts the shift-points screen through a custom intent action. It
 * passes the stored search key and the activity's transType as extras.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.content.Intent;

final class ShiftPointsLauncher implements DialogInterface.OnClickListener {
	private final String searchKey;
	final sctuning activity;
	
	ShiftPointsLauncher(sctuning activity, String searchKeyRaw) {
		this.activity = activity;
		searchKey = searchKeyRaw;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// If no activity handles the action, startActivity throws and the trace is printed, though
		// launchingActivity has already been set to true.
		try {
			Intent shiftAb = new Intent("com.sylano.shiftpoints.ShiftPointsMainActivity.MMLAUNCH");
			shiftAb.putExtra("SEARCH_KEY", searchKey);
			shiftAb.putExtra("SHIFT_APP", activity.transType);
			// Like every other launch, so that onUserLeaveHint does not end the process.
			activity.launchingActivity = true;
			activity.startActivity(shiftAb);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
