/*
 * Dialog click listener that calls the sctuning activity's bindCommService, whichever button was
 * pressed.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class SecondActionListener implements DialogInterface.OnClickListener {
	final sctuning activity;
	SecondActionListener(sctuning activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		activity.bindCommService();
	}
}
