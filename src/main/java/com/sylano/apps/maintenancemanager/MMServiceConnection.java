/*
 * Handles bind callbacks for the manager. On connect, it wraps the binder with asInterface and
 * stores the result in manager.serviceCallback, which is the local object when in process and a
 * proxy otherwise. On disconnect it only logs and leaves serviceCallback unchanged.
 */
package com.sylano.apps.maintenancemanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sylano.util.DebugLog;

// Callback interface for binding to the service.
final class MMServiceConnection implements ServiceConnection
{
	final MaintenanceManager manager;

	MMServiceConnection(MaintenanceManager M)
	{
		manager = M;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		String msg = "onServiceConnected: " + name.getClassName();
		DebugLog.log();
		manager.serviceCallback = IMMServiceStub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		DebugLog.log();
	}
}
