/*
 * Saves the selected service item when the attached field loses focus; gaining focus does nothing.
 */
package com.sylano.apps.maintenancemanager;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {

    final MaintenanceManager activity;

    FocusChangeListener( MaintenanceManager activity ) {
        this.activity = activity;
    }

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			activity.saveServiceItem();
	}
}
