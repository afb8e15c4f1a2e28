/*
 * Applies a number typed into the OptionSeekBar's edit field to the bar when the Done action or a
 * key-down event arrives. It then rewrites the field with the bar's resulting value.
 */
package com.sylano.vivid;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {

	final OptionSeekBar seekBar;

	EditorActionHandler(OptionSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the bar's own value field is handled; other views pass through unconsumed.
		if (v != this.seekBar.valueEdit) return false;
		// Text that is not a number, such as an empty field, makes parseFloat throw. The empty
		// catch swallows it and leaves the bar unchanged.
		try {
			Float f = Float.parseFloat(v.getText().toString());
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				seekBar.setProgress(f);
				// Writes back getValue rather than the typed text, so the field shows the bar's
				// value after setProgress.
				seekBar.setTextValue(seekBar.getValue());
				break;
			default:
				if (event != null) {
					if (event.getAction() == KeyEvent.ACTION_DOWN ||
							event.getAction() == KeyEvent.KEYCODE_ENTER) {
						seekBar.setProgress(f);
						seekBar.setTextValue(seekBar.getValue());
					}
				}
			}
		} catch (Exception e) {
		}
		// Returns false, so the editor still performs its default handling of the action.
		return false;
	}

}
