/*
 * Dialog click listener that calls the sctuning activity's bindCommService, whichever button was
 * pressed.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class FirstActionListener implements DialogInterface.OnClickListener {
	FirstActionListener(sctuning activity) {
		this.activity = activity;
	}
	final sctuning activity;
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.bindCommService();
	}
}
