/*
 * Records the spinner position the user selects in the activity's currentLevel, which
 * SpinnerApplyListener uses to look up a value; clearing the selection leaves it unchanged.
 */
package com.sylano.vivid;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final sctuning activity;
	
	SpinnerSelectListener(sctuning activity) {
		this.activity = activity;
	}
	
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        activity.currentLevel = position;
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
