/*
 * Turns odometer broadcasts into the service's status notification. For a DAQMessage intent whose
 * pid is 0x4F44, it reads the odometer through the service and picks an icon from the vehicle
 * state and its due service items. It then passes the icon and two counts to
 * MMService.updateNotification. Other pids are ignored, and any exception is printed and dropped.
 */
package com.sylano.apps.maintenancemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylano.services.comm.SCDAQMessage;

import java.util.ArrayList;

final class DaqMessageReceiver extends BroadcastReceiver
{
	final MMService service;

	DaqMessageReceiver(MMService s)
	{
		service = s;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals("com.sylano.services.avi.DAQMessage"))
			{
				SCDAQMessage dm = intent.getParcelableExtra("com.sylano.services.avi.DAQExtra");
				switch (dm.getPid())
				{
				case 0x4F44:	// ODOMETER
					double odo = service.readOdometer(dm);
					String s = String.format("%10.1f", odo);
					int icon;
					int alertLevel = 0;
					int dueCount = 0;
					
					// The icon stays unplugged unless a vehicle is loaded and its odometer is
					// above -999999.0.
					icon = R.drawable.ic_stat_unplugged;
					if (service.vehicle != null)
					{
						if (service.vehicle.odometer > -999999.0)
						{
							if (service.vehicle.active)
							{
								icon = R.drawable.ic_stat_plugged;
								ArrayList<VehicleServiceItem> list = new ArrayList<VehicleServiceItem>();
								boolean due = MaintenanceDatabase.serviceRepository.findDueItems
										(service.vehicle, new Double(odo), 0, list);
								dueCount = list.size();
								// This call appends to the same list, using the vehicle threshold.
								// With a threshold of zero or more it adds the due items again, so
								// the alert level below counts only nearly due items. For example,
								// 2 due plus 1 nearly due gives 5 - 4 = 1.
								boolean nearlyDue = MaintenanceDatabase.serviceRepository.findDueItems
										(service.vehicle, new Double(odo), service.vehicle.threshold, list);
								alertLevel = list.size() - (dueCount * 2);
								if (nearlyDue)
									icon = R.drawable.ic_stat_notice;
								// This is checked after nearlyDue, so the alert icon wins when
								// both are true.
								if (due)
									icon = R.drawable.ic_stat_alert;
							}
							else
							{
								icon = R.drawable.ic_stat_notification;
							}
						}
					}

					MMService.updateNotification(service, icon, alertLevel, dueCount);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
