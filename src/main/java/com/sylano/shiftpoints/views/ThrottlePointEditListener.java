/*
 * Dialog button handler that parses the typed text as a float, accepting a comma as the decimal
 * separator, and stores it as the mph of the throttle at the view's editIndex. It then rewrites
 * the second cell of the matching table row and notifies the view's changeListener, if one is set.
 */
package com.sylano.shiftpoints.views;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sylano.shiftpoints.objects.ThrottleToMph;

final class ThrottlePointEditListener implements DialogInterface.OnClickListener {
	private final EditText	editText; final ThrottlePointView	view;
	ThrottlePointEditListener(final ThrottlePointView view, final EditText
		editText) {
		this.view = view;
		this.editText = editText;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		float value = 0f;
		try {
			final String t = editText.getText()
				.toString();
			value = Float.valueOf(t.replace(',', '.'));
		} catch (final Exception e) {
			final String tag = ThrottlePointView.TAG;
			final String log = "Exception occurred converting " +
			editText.getText()
				.toString() +
			" to a float";
			// A parse failure returns before the throttle, the cell or the listener is touched.
			return;
		}
		((ThrottleToMph)view.shift.getThrottles()
			.get(view.editIndex))
		.setMph(value);
		// Table rows are offset by the optional header rows, so throttle index 2 with both header
		// rows present maps to table row 4.
		int adjCellIndex = view.editIndex;
		if (view.renderThread.hasFirstRow)
			adjCellIndex++;
		if (view.renderThread.hasSecondRow)
			adjCellIndex++;
		((TableRow)view.points.get(adjCellIndex))
		.setCellText(String.format("%3.2f",
			((ThrottleToMph)view.shift.getThrottles()
				.get(view.editIndex))
			.getMph()));
		if (view.changeListener != null)
			view.changeListener.onThrottleChanged(
				(ThrottleToMph)view
				.shift.getThrottles()
				.get(view.editIndex));
	}
}
