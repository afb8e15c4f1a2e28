package com.sylano.apps.maintenancemanager;

import android.database.Cursor;

import java.util.List;

public final class ServiceItemTable extends DatabaseTable
{
	public ServiceItemTable(MaintenanceDatabase db)
	{
		super(db);
		// The table name must be set before the create statements below, which embed it.
		tableName = "ServiceItems";
		createStatements.add("CREATE TABLE " + tableName + " (" +
				"ServiceId integer primary key, " +
				"Name text not null, " +
				"Description text not null, " +
				"DefaultInterval integer not null, " + 
				"Active integer not null" +
				");");

		createStatements.add("");
		createStatements.add("");
		createStatements.add("");

		upgradeStatements.add("");
		upgradeStatements.add("");
		upgradeStatements.add("");
		upgradeStatements.add("");
	}

	// Method        : loadServiceItems
	// Purpose       : Add all the service items to the given array list.
	// Parameters    : An array list of ServiceItem objects.
	// Return        : Return -1 when the list was loaded or is null, zero when the query failed.
	public final int loadServiceItems(List<ServiceItem> list)
	{
		Cursor c = null;
		int rtn = -1;

		if (list != null)
		{
			try
			{
				String query = "SELECT ServiceId, Name, Description, DefaultInterval, Active FROM " + tableName + " ORDER BY ServiceId";
				// Rows are ordered by ServiceId, so the list comes back in id order.
				if ((c = database.rawQuery(query)) != null)
				{
					if (c.moveToFirst())
					{
						do
						{
							ServiceItem item = new ServiceItem();
							item.id = c.getInt(0);
							item.name = c.getString(1);
							item.description = c.getString(2);
							item.defaultInterval = c.getInt(3);
							// Active is stored as an integer; any nonzero value reads as true.
							if (c.getInt(4) == 0)
							{
								item.active = false;
							}
							else
							{
								item.active = true;
							}							
							list.add(item);
						} while (c.moveToNext());
					}
				}
			}
			catch (Exception e)
			{
				// Reached only on exception; sets the zero return, and the cursor is still closed
				// in the finally block.
				e.getMessage().length();
				rtn = 0;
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
