/*
 * Forwards every checked-state change of the toggle it is attached to into
 * MaintenanceManager.saveServiceItem, so flipping an item's active toggle is stored at once.
 */
package com.sylano.apps.maintenancemanager;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MaintenanceManager activity;

    CheckedChangeListener( MaintenanceManager activity ) {
        this.activity = activity;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.saveServiceItem();
	}
}
