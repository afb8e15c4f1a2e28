package com.sylano.apps.maintenancemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class VehicleServiceItemTable extends DatabaseTable
{
	public VehicleServiceItemTable(MaintenanceDatabase db)
	{
		super(db);
		// Set before the create statement below, which embeds the table name.
		tableName = "VehicleServiceItems";
		createStatements.add("CREATE TABLE " + tableName + " (" +
				"VIN text not null, " +
				"ServiceId integer not null, " +
  			    "Interval integer not null, " +
				"Active integer not null, " +
				"LastServiceOdometer real not null, " +
				"primary key (VIN, ServiceId)" +
				");");

		createStatements.add("");
		createStatements.add("");
		createStatements.add("");

		upgradeStatements.add("");
		upgradeStatements.add("");
		upgradeStatements.add("");
		upgradeStatements.add("");
	}

	// Method        : loadVehicleServiceItems
	// Purpose       : Load all the service items for the given vehicle into the given adapter.
	// Parameters    : 
	//   adapter  = the array adapter where the service items will be loaded.
	//   query    = the query criteria to select the items to be loaded.
	//   vin      = the vin of the current vehicle.
	//   serviceId= the id of the service item that is to be selected, or zero for no selection.
	// Return        : Return the index of the row that matched the given service ID, -1 if none matched, zero on error.
	public final int loadVehicleServiceItems(ArrayAdapter adapter, String query, String vin, Integer serviceId)
	{
		int rtn = -1;
		if (adapter != null)
		{
			Cursor c = null;
			try
			{
				adapter.clear();
				boolean gotit = false;
		        String sql = "SELECT vsi.VIN, vsi.ServiceId, si.Name, vsi.Interval, vsi.Active, vsi.LastServiceOdometer" +
		            " FROM " + tableName + 
		            " vsi INNER JOIN ServiceItems si ON vsi.ServiceId=si.ServiceId" +
		            " WHERE " + query + " ORDER BY si.Name";
				if ((c = database.rawQuery(sql)) != null)
				{
					if (c.moveToFirst())
					{
						gotit = true;
						do
						{
							VehicleServiceItem item = new VehicleServiceItem();
							item.populate(c, 0);
							adapter.add(item);
							// Records the adapter position of the matching row; the last match
							// wins.
							if ((serviceId != 0) && serviceId.equals(item.serviceId))
								rtn = adapter.getCount() - 1;
						} while (c.moveToNext());
					}
				}
		        
		        // If there are no service items, create the default items.
				if (!gotit)
				{
					ArrayList<ServiceItem> list = new ArrayList<ServiceItem>();
					// Any failure while loading the defaults leaves the list empty, so nothing is
					// seeded.
					MaintenanceDatabase.itemRepository.loadServiceItems(list);
					for (int i = 0; i < list.size(); i++)
					{
						ContentValues values = new ContentValues();
						values.put("VIN", vin);
						values.put("ServiceId", list.get(i).id.intValue());
						values.put("Interval", list.get(i).defaultInterval.intValue());
						values.put("Active", list.get(i).active ? 1 : 0);
						// Zero odometer marks the item as never serviced; findDueItems skips rows
						// with LastServiceOdometer of zero.
						values.put("LastServiceOdometer", new Double(0.00));
						MaintenanceDatabase.serviceRepository.insert(values);

						VehicleServiceItem item = new VehicleServiceItem();
						item.vin = vin;
						item.serviceId = list.get(i).id;
						item.name = list.get(i).name;
						item.interval = list.get(i).defaultInterval;
						item.active = list.get(i).active;
						item.lastServiceOdometer = new Double(0.00);
						item.alertLevel = 0;
						adapter.add(item);
						
						// Same selection rule as above, so the return value matches whether rows
						// were read or seeded.
						if ((serviceId != 0) && serviceId.equals(item.serviceId))
							rtn = adapter.getCount() - 1;
					}
				}
			}
			catch (Exception e)
			{
				rtn = 0;
				e.getMessage().length();
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}

		return rtn;
	}

	// Method        : findDueItems
	// Purpose       : Find all the vehicle service items that are due for the given odometer reading.
	// Parameters    : 
	//   v           = the maintenance vehicle
	//   odometer    = the current odometer reading.
	//   alertLevel  = the alert level.
	//   list        = the array list where items will be added.
	// Return        : Return true if the query found items, otherwise false.
	// Special Notes : The results are added to the list in order by the service item name, do not sort the list.
	public final boolean findDueItems(Vehicle v, Double odometer, int alertLevel, ArrayList<VehicleServiceItem> list)
	{
		boolean rtn = false;
		Cursor c;

		if (list != null)
		{
			c = null;
			try
			{
				// The alert level is added to the odometer so items due within that distance also
				// match. Example: odometer 1000, alertLevel 100 gives 1100.0001, matching an item
				// last serviced at 600 with interval 500.
				odometer += 0.0001 + (double) alertLevel;
				// Doubles embedded quotes so the VIN stays inside its quoted SQL literal.
				String vin = (v.vin != null) ? v.vin.replace("\"", "\"\"") : v.vin;
		        String sql = "SELECT vsi.VIN, vsi.ServiceId, si.Name, vsi.Interval, vsi.Active, vsi.LastServiceOdometer" +
		            " FROM " + tableName + 
		            " vsi INNER JOIN ServiceItems si ON vsi.ServiceId=si.ServiceId" +
		            " WHERE VIN=\"" + vin + "\" AND vsi.Active<>0 AND vsi.Interval>0 AND vsi.LastServiceOdometer>0" +
                	" AND " + odometer + ">=vsi.LastServiceOdometer+vsi.Interval ORDER BY si.Name";
				if ((c = database.rawQuery(sql)) != null)
				{
					if (c.moveToFirst())
					{
						do
						{
							VehicleServiceItem item = new VehicleServiceItem();
							// The alert level passed through marks each item as due (1) or nearly
							// due (2).
							item.populate(c, alertLevel);
							list.add(item);
						} while (c.moveToNext());
						rtn = true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}

		return rtn;
	}
	
}
