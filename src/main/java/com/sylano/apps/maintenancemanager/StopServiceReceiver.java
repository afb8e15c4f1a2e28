/*
 * On any broadcast, whatever its action, this unregisters the service's killReceiver and stops the
 * service. A failure, such as unregistering twice, is printed and ignored.
 */
package com.sylano.apps.maintenancemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopServiceReceiver extends BroadcastReceiver
{
	final MMService service;

	StopServiceReceiver(MMService s)
	{
		service = s;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			service.unregisterReceiver(service.killReceiver);
			service.stopSelf();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
