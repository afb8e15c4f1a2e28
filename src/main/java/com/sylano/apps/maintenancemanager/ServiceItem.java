/*
 * Plain holder for one service item. toString returns name, so list widgets show that.
 */
package com.sylano.apps.maintenancemanager;

public final class ServiceItem
{
	public Integer id;
	public String name;
	public String description;
	public Integer defaultInterval;
	public Boolean active;
	
	@Override
	public final String toString()
	{
		return name;
	}
}
