/*
 * Holds one vehicle service item joined with its name. populate reads columns 0 to 5 in the order
 * of findDueItems' SELECT list.
 */
package com.sylano.apps.maintenancemanager;

import android.database.Cursor;

public final class VehicleServiceItem
{
	public String vin;
	public Integer serviceId;
	public String name;
	public Integer interval;
	public Boolean active;
	public Double lastServiceOdometer;
	public Integer alertLevel;
	
	public final void populate(Cursor c, int alertLevel)
	{
		this.vin = c.getString(0);
		this.serviceId = c.getInt(1);
		this.name = c.getString(2);
		this.interval = c.getInt(3);
		if (c.getInt(4) == 0)
		{
			this.active = false;
		}
		else
		{
			this.active = true;
		}
		this.lastServiceOdometer = c.getDouble(5);
		// Becomes 1 for an argument of zero or less and 2 for a positive one. findDueItems passes
		// its threshold, so items found with a positive threshold get 2.
		this.alertLevel = 1;
		if (alertLevel > 0)
			this.alertLevel = 2;
	}
	
	@Override
	public final String toString()
	{
		return name;
	}
}
