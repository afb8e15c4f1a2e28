/*
 * Click handler that does nothing; it keeps the activity reference, but a click changes no state.
 */
package com.sylano.apps.staticgauges;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final powerActivity activity;

    NoOpClickListener (powerActivity activity) {
        this.activity = activity;
    }

	public void onClick(View v) {
		
	}
}
