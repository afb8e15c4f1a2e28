package com.sylano.util.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

/**
 * The Class AutoTextViewWatcher.
 */
final class AutoTextViewWatcher implements TextWatcher {
	
	/** The active text view. */
	final AutoTextView textView;

	/**
	 * Instantiates a new auto text view watcher.
	 * 
	 * @param atv
	 *            the atv
	 */
	AutoTextViewWatcher(AutoTextView atv) {
		textView = atv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Fits the new text passed to the callback rather than reading it back from the view;
		// nothing changes while fillSpace is false.
		if (textView.fillSpace) {
			float size = textView.computeTextSize(textView.maxTextSize,
					textView.minTextSize,s.toString());
			// Pixel units, matching the paint sizes that computeTextSize measures with.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
		}
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		
	}
}
