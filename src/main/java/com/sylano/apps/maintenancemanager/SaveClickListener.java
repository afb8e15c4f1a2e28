/*
 * On click, stores the current odometer as the selected item's last service reading and saves the
 * item. It does nothing unless a vehicle and an item are selected and the odometer is above
 * -999999.0.
 */
package com.sylano.apps.maintenancemanager;

import android.view.View;

final class SaveClickListener implements View.OnClickListener
{
	final MaintenanceManager manager;

	SaveClickListener(MaintenanceManager m)
	{
		manager = m;
	}

	@Override
	public void onClick(View view)
	{
		if ((null != manager.vehicle) && (null != manager.selectedItem) && 
			(manager.currentOdometer > -999999.0))
		{
			manager.selectedItem.lastServiceOdometer = manager.currentOdometer;
			manager.saveServiceItem();
		}
	}
}
