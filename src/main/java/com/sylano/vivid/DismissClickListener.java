/*
 * Dialog click listener that holds the sctuning activity and performs no action when a button is
 * clicked.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final sctuning activity;
	DismissClickListener(sctuning activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {}
}
