/*
 * Reacts to the enabled switch: when a vehicle is loaded, its active flag takes the switch state
 * and data acquisition restarts; with no vehicle the change is ignored.
 */
package com.sylano.apps.maintenancemanager;

import android.widget.CompoundButton;

final class EnabledToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final MaintenanceManager manager;

	EnabledToggleListener(MaintenanceManager m)
	{
		manager = m;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (manager.vehicle != null)
		{
			// The active flag is set before startDaq so it acts on the new value.
			manager.vehicle.active = isChecked;
			manager.startDaq();
		}
	}
}
