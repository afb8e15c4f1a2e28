/*
 * Shows programming progress on the activity's bar from each message's "total" value. At 100 or
 * more it removes the bar, stops the tuning callback's polling and the callback, requests garbage
 * collection and finishes the activity.
 */
package com.sylano.vivid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ProgrammingHandler extends Handler {
	final sctuning activity;

	ProgrammingHandler(sctuning activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();
		// A bundle without "total" yields 0.
		int progVal = b.getInt("total");
		
		activity.progressBar.setValue(progVal, "Programming...");
		if (progVal >= 100) {
			activity.contentLayout.removeView(activity.progressBar);
			activity.tuningCallback.stopPolling();
			activity.tuningCallback.stop();
			System.gc();
			activity.finish();
		}
	}
}
