/*
 * Dialog button handler that clears a row's highlight. It finds the row in the view's rows list
 * and sets a fully transparent background and opaque white text. Only the appearance changes, and
 * no throttle data is touched.
 */
package com.sylano.shiftpoints.views;

import android.content.DialogInterface;
import android.view.View;

final class RowHighlightResetListener implements DialogInterface.OnClickListener {
    private final View	row;
    final ThrottleToMphView view;
    RowHighlightResetListener(final ThrottleToMphView view, final View
	    row) {
	this.view = view;
	this.row = row;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
	( (ThrottleToMphRowBaseView)view.rows.get(view.rows
		    .indexOf(
			row)))
		.setBackgroundColor( (int)0x00000000);
	( (ThrottleToMphRowBaseView)view.rows.get(view.rows.indexOf(
		    row)))
		.setTextColor( (int)0xFFFFFFFF);
    }
}
