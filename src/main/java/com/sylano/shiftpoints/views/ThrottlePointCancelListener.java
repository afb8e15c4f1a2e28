/*
 * Dialog button handler that does nothing when clicked, leaving the throttle point view's data
 * unchanged.
 */
package com.sylano.shiftpoints.views;

import android.content.DialogInterface;

final class ThrottlePointCancelListener implements DialogInterface.OnClickListener {
	final ThrottlePointView	view;
	ThrottlePointCancelListener(final ThrottlePointView view) {
		this.view = view;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// nothing to do here
	}
}
