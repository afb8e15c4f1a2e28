/*
 * Dialog click listener holding the sctuning activity; its onClick is empty, so clicks trigger
 * nothing further.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	final sctuning activity;
	
	IgnoreClickListener(sctuning activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
	}
}
