/*
 * Base class for one database table. Subclasses set tableName and fill the create and upgrade
 * statement lists. Row operations are passed through to the MaintenanceDatabase given at
 * construction. When that database is null, every operation becomes a no-op that returns 0, false
 * or null.
 */
package com.sylano.apps.maintenancemanager;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class DatabaseTable
{
	  protected MaintenanceDatabase database;

	  public String tableName;
	  
	  public ArrayList createStatements = new ArrayList();
	  public ArrayList upgradeStatements = new ArrayList();

	  /**
	   * The constructor registers the table with the database before the subclass constructor has
	   * set tableName or the statement lists.
	   */
	  public DatabaseTable(MaintenanceDatabase db)
	  {
		  database = db;
		  if (database != null)
			  database.registerMigration(this);
	  }

	  public final long insert(ContentValues values)
	  {
		  long rowid = 0;
		  if (database != null)
			  rowid = database.insertRow(tableName, values);
		  return rowid;
	  }

	  public final boolean update(ContentValues values, String where_clause)
	  {
		  boolean rtn = false;
		  if (database != null)
			  rtn = database.updateRows(tableName, values, where_clause);
		  return rtn;
	  }

	  /**
	   * This method queries the table that is passed in, not tableName.
	   */
	  public final Cursor query(String table, String[] projection, String where_clause, String[] where_params)
	  {
		  Cursor c = null;
		  if (database != null)
			  c = database.queryRows(table, projection, where_clause, where_params);
		  return c;
	  }
}
