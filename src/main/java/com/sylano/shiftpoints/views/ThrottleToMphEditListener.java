/*
 * Dialog button handler for one row of a throttle-to-mph list. It resets the row's highlight,
 * reads the number pad value and writes it into the throttle at the row's index. It then refreshes
 * the row view with that throttle's mph and notifies the view's outerListener, if one is set.
 */
package com.sylano.shiftpoints.views;

import android.content.DialogInterface;
import android.view.View;

import com.sylano.shiftpoints.objects.ThrottleToMph;
import com.sylano.utillities.NumberPadView;

final class ThrottleToMphEditListener implements
    DialogInterface.OnClickListener {
    private final View	row;
    private final NumberPadView numberPad;
    final ThrottleToMphView view;
    ThrottleToMphEditListener(final ThrottleToMphView view, final View
	    row, final NumberPadView numberPad ) {
	this.view = view;
	this.row = row;
	this.numberPad = numberPad;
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
	// Parsing happens after the highlight reset, so the row is unhighlighted even when the number
	// pad value is rejected and the method returns early.
	float value = 0f;
	try {
		value = (float)numberPad.getValue();
	} catch (final Exception e) {
	    final String log = "Exception occurred converting " +
		    numberPad
		    .getText()
		    .toString() +
		    " to a float";
	    return;
	}
	// A row's position in view.rows is also its throttle's index in shift.getThrottles().
	final int i = view.rows.indexOf(row);
	if (i >= 0)
	    ( (com.sylano.shiftpoints.objects.ThrottleToMph)view
		    .shift.getThrottles()
		    .get(i))
		    .setValue(value);
	( (ThrottleToMphRowView)row)
		.setValue( ( (ThrottleToMph)view.shift.getThrottles()
		    .get(i))
		.getMph());
	if (view.outerListener != null)
	    view.outerListener.onThrottleChanged(
			( (com.sylano.shiftpoints.objects.ThrottleToMph)view
		    .shift.getThrottles()
		    .get(i)));
    }

}
