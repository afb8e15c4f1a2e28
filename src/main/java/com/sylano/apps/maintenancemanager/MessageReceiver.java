/*
 * Listens for the app's Message broadcast. Each CommandDBRefresh category on the intent makes the
 * service reload its vehicle from the database. Other categories are ignored, and exceptions are
 * printed.
 */
package com.sylano.apps.maintenancemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver
{
	final MMService service;

	MessageReceiver(MMService s)
	{
		service = s;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals("com.sylano.apps.maintenancemanager.Message"))
			{
				// getCategories returns null for an intent without categories, which ends in the
				// catch block.
				for (String c : intent.getCategories())
				{
					if (c.compareTo("com.sylano.apps.maintenancemanager.CommandDBRefresh") == 0)
					{
						service.loadVehicle();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
