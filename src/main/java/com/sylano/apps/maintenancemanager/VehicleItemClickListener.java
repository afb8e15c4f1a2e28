/*
 * On a tap in the service item list, makes that item the activity's selectedItem and reveals and
 * fills the editing widgets, so later saves apply to the tapped item.
 */
package com.sylano.apps.maintenancemanager;

import android.view.View;
import android.widget.AdapterView;

final class VehicleItemClickListener implements AdapterView.OnItemClickListener {

    final MaintenanceManager activity;

    VehicleItemClickListener( MaintenanceManager activity ) {
        this.activity = activity;
    }

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Must come first: showDueOdometer and saveServiceItem both read selectedItem.
		activity.selectedItem = (VehicleServiceItem) activity.itemList.getItemAtPosition(pos);
		if ( activity.selectedLabel != null ) activity.selectedLabel.setText( activity.selectedItem.toString() );
		if ( activity.intervalInput != null )
		{
			// Editing widgets appear only once an item is chosen; any widget missing from the
			// layout is skipped.
			activity.intervalInput.setVisibility( View.VISIBLE );
			activity.intervalInput.setText( activity.selectedItem.interval.toString() );
		}
		if ( activity.dueText != null )
		{
			activity.dueText.setVisibility( View.VISIBLE );
			activity.showDueOdometer();
		}
		if ( activity.activeToggle != null )
		{
			activity.activeToggle.setVisibility( View.VISIBLE );
			activity.activeToggle.setChecked( activity.selectedItem.active );
		}
		if ( activity.saveButton != null ) activity.saveButton.setVisibility( View.VISIBLE );
	}
}
