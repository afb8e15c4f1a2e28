/*
 * Dialog click listener that finishes the sctuning activity, whichever button was pressed.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final sctuning activity;
	
	ExitClickListener(sctuning activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
