/*
 * Holds one Vehicles row. populate reads cursor columns 0 to 7 in the projection order
 * VehicleTable uses, from VIN to Active. Integer flags become booleans, with any nonzero value
 * read as true.
 */
package com.sylano.apps.maintenancemanager;

import android.database.Cursor;

public final class Vehicle
{
	public String vin;
	public String description;
	public Double odometer;
	public Double adjustmentFactor;
	public Double lastAdjustmentOdometer;
	public Boolean isCurrent;
	public Integer threshold;
	public Boolean active;
	
	/**
	 * The cursor must already be positioned on a row with all eight columns in this order.
	 */
	public final void populate(Cursor c)
	{
		vin = c.getString(0);
		description = c.getString(1);
		odometer = c.getDouble(2);
		adjustmentFactor = c.getDouble(3);
		lastAdjustmentOdometer = c.getDouble(4);
		if (c.getInt(5)==0)
			isCurrent = false;
		else
			isCurrent = true;
		threshold = c.getInt(6);
		if (c.getInt(7)==0)
			active = false;
		else
			active = true;
	}

	@Override
	public final String toString()
	{
		return description;
	}
}
