/*
 * Data access for the Vehicles table. It creates the schema and lists column-adding upgrade steps,
 * inserts a vehicle, finds the current vehicle or one by VIN, writes a Vehicle back, and clears
 * the current flag on all rows. Reads use the same eight-column projection, so column positions
 * line up with Vehicle.populate.
 */
package com.sylano.apps.maintenancemanager;

import android.content.ContentValues;
import android.database.Cursor;

public final class VehicleTable extends DatabaseTable
{
	public VehicleTable(MaintenanceDatabase db)
	{
		super(db);
		tableName = "Vehicles";
		// Column order here matches the projections below and the indexes in Vehicle.populate.
		createStatements.add("CREATE TABLE " + tableName + " (" +
				"VIN text primary key, " +
				"Description text not null, " +
				"Odometer real not null, " +
				"AdjustmentFactor real not null, " + 
				"LastAdjustmentOdometer real not null, " +
				"IsCurrent integer null, " +
				"Threshold integer null, " +
  			    "Active interger null);");

		createStatements.add("");
		createStatements.add("");
		createStatements.add("");

		upgradeStatements.add("");
		// Each upgrade entry adds one column and sets it to 0 on existing rows, as two statements
		// in one string.
		upgradeStatements.add("ALTER TABLE " + tableName + " ADD IsCurrent integer null;" +
				"UPDATE " + tableName + " SET IsCurrent=0;");
		upgradeStatements.add("ALTER TABLE " + tableName + " ADD Threshold integer null;" +
				"UPDATE " + tableName + " SET Threshold=0;");
		upgradeStatements.add("ALTER TABLE " + tableName + " ADD Active integer null;" +
				"UPDATE " + tableName + " SET Active=0;");
	}

	/**
	 * A new vehicle is stored as current, with threshold 100 and Active 0. IsCurrent is not
	 * cleared on other rows, and findCurrent returns the first flagged row it meets. Call
	 * clearCurrent first if this vehicle alone should be current.
	 */
	public final long insert(String VIN, String Description, Double Odometer, 
			Double AdjustmentFactor, Double LastAdjustmentOdometer)
	{
		ContentValues values = new ContentValues();
		values.put("VIN", VIN);
		values.put("Description", Description);
		values.put("Odometer", Odometer); 
		values.put("AdjustmentFactor", AdjustmentFactor);
		values.put("LastAdjustmentOdometer", LastAdjustmentOdometer);
		values.put("IsCurrent", 1);
		values.put("Threshold", 100);
		values.put("Active", 0);

		return insert(values);
	}

	public final Vehicle findCurrent()
	{
		Cursor c = null;
		Vehicle vehicle = null;
		try
		{
			// With a null where clause this reads every row, then scans for the first nonzero
			// IsCurrent (column 5). There is no ORDER BY, so SQLite decides which flagged row
			// comes first. It returns null when no row is flagged.
			if ((c = query(tableName, new String[] {"VIN", "Description", "Odometer", "AdjustmentFactor", 
					"LastAdjustmentOdometer", "IsCurrent", "Threshold", "Active"}, null, null)) != null)
			{
				if (c.moveToFirst())
				{
					do
					{
						if (c.getInt(5) != 0)
						{
							vehicle = new Vehicle();
							vehicle.populate(c);
							break;
						}
					} while (c.moveToNext());
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		
		return vehicle;
	}
	
	/**
	 * Looks up a vehicle with a bound VIN parameter. VIN is the primary key, so at most one row
	 * matches, and it returns null when none does.
	 */
	public final Vehicle findByVin(String vin)
	{
		Cursor c = null;
		Vehicle vehicle = null;
		try
		{
			if ((c = query(tableName, new String[] {"VIN", "Description", "Odometer", "AdjustmentFactor", 
					"LastAdjustmentOdometer", "IsCurrent",  "Threshold", "Active"}, 
					"VIN=?", new String[] {vin})) != null)
			{
				if (c.moveToFirst())
				{
					vehicle = new Vehicle();
					vehicle.populate(c);
				}
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		
		return vehicle;
	}
	
	public final boolean update(Vehicle v)
	{
		String vin = v.vin;
		String description = v.description; 
		Double odometer = v.odometer;
		Double adjustment = v.adjustmentFactor;
		Double lastodometer = v.lastAdjustmentOdometer;
		// Unboxing means isCurrent, threshold and active must be non-null, or this throws
		// NullPointerException.
		int iscurrent = v.isCurrent ? 1 : 0;
		int threshold = v.threshold;
		int active = v.active ? 1 : 0;

		ContentValues values = new ContentValues();
		values.put("VIN", vin);
		values.put("Description", description);
		values.put("Odometer", odometer); 
		values.put("AdjustmentFactor", adjustment);
		values.put("LastAdjustmentOdometer", lastodometer);
		// SQLite column names are case-insensitive, so this key matches the IsCurrent column.
		values.put("isCurrent", iscurrent);
		values.put("Threshold", threshold);
		values.put("Active", active);

		// The VIN goes inside a double-quoted literal with embedded quotes doubled. For example,
		// ab"c becomes VIN="ab""c".
		String whereclause = "VIN=\"" + (vin != null ? vin.replace("\"", "\"\"") : vin) + "\"";

		return update(values, whereclause);
		
	}
	
	/**
	 * A null where clause makes the update apply to every row, so no vehicle stays current.
	 */
	public final void clearCurrent()
	{
		ContentValues values = new ContentValues();
		values.put("IsCurrent", 0);

		update(values, null);
	}
}
