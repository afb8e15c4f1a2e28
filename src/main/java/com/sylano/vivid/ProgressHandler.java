/*
 * Shows read progress on the activity's bar from each message's "total" value. At 100 or more it
 * removes the bar, calls sendCloseWheel and stops the tuning callback. Unlike ProgrammingHandler,
 * it leaves the activity running.
 */
package com.sylano.vivid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	final sctuning activity;
	
	ProgressHandler(sctuning activity) {
		super();
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		
		Bundle b = msg.getData();
		int progVal = b.getInt("total");
		activity.progressBar.setValue(progVal, "Reading..");
		if (progVal >= 100) {
			activity.contentLayout.removeView(activity.progressBar);
			activity.sendCloseWheel();
			
			activity.tuningCallback.stopPolling();
			activity.tuningCallback.stop();
		}
	}
}
