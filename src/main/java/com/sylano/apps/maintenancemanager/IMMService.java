/*
 * Binder interface for the maintenance service: reload the vehicle, send a command string, and
 * read the odometer, each possibly failing with RemoteException.
 */
package com.sylano.apps.maintenancemanager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMMService extends IInterface
{
	void refresh() throws RemoteException;
	void sendCommand(java.lang.String command) throws RemoteException;
	double getOdometer() throws RemoteException;
}
