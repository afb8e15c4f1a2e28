/*
 * Server side of IMMService. Each remote call is forwarded to the MMService it was built with:
 * refresh reloads the vehicle, sendCommand passes the string to selectVehicle, and getOdometer
 * returns getVehicleOdometer.
 */
package com.sylano.apps.maintenancemanager;

// The Binder instance for MMService.
final class MMServiceBinder extends IMMServiceStub
{
	final MMService service;

	MMServiceBinder(MMService s)
	{
		service = s;
	}

	@Override
	public void refresh()
	{
		service.loadVehicle();
	}

	@Override
	public void sendCommand(String command)
	{
		MMService.selectVehicle(service, command);
	}

	@Override
	public double getOdometer()
	{
		return MMService.getVehicleOdometer(service);
	}
}
