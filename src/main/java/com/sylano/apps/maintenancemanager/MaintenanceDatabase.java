package com.sylano.apps.maintenancemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Process-wide singleton holding the SQLite handle and static table repositories; those static
 * fields are set on the first getInstance call.
 */
public final class MaintenanceDatabase {
    
	public static MaintenanceDatabase instance = null;
	
	public static VehicleTable vehicleRepository = null;
	
	public static ServiceItemTable itemRepository = null;
	
	public static VehicleServiceItemTable serviceRepository = null;
	
	public static MaintenanceDatabase getInstance( Context context ) {
		if ( instance == null )
		{
			instance = new MaintenanceDatabase();
			
			itemRepository = new ServiceItemTable( instance );
			vehicleRepository = new VehicleTable( instance );
			serviceRepository = new VehicleServiceItemTable( instance );			
			
			// Reopens the same instance after close has left it unopened.
			instance.openDatabase( context );
		} else if ( !instance.isOpen() )
			instance.openDatabase( context );
		
		return instance;
	}
	
	/**
	 * Tables register their upgrade statements here; onUpgrade applies them in registration order.
	 */
	static ArrayList<DatabaseTable> migrations = new ArrayList<DatabaseTable>();
	
	public static void registerMigration( DatabaseTable table )
	{
		// Duplicate registrations are ignored so a table's statements run once per upgrade.
		if ( !migrations.contains( table ) )
			migrations.add( table );
	}
  	
    private DatabaseHelper helper = null;
    private SQLiteDatabase db;
    
    static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );    
    
    private MaintenanceDatabase openDatabase( Context context ) {
    	if ( helper == null )
    	{
    		helper = new DatabaseHelper( context );
    		// The bundled database is copied before the first open so SQLite opens that file
    		// instead of creating an empty one.
    		helper.copyDatabaseFromAssets();
    	}
        db = helper.getWritableDatabase();
        return this;
    }

    /*
     public long insertRow(String table, String nullColumnHack, ContentValues values)		
	     Convenience method for inserting a row into the database.
	 */
    public final long insertRow( String table, ContentValues values )
	{
	    return db.insert(table, null, values );
	}	

    /*
    public Cursor rawQuery (String sql, String[] selectionArgs)		
	    Runs the provided SQL and returns a Cursor over the result set.
	*/
    public final Cursor rawQuery( String sql ) {
	  return db.rawQuery( sql, null );		
    }
    
    /*
    public Cursor query
	    (String 	table,
	    String[] 	columns,
	    String 	selection,
	    String[] 	selectionArgs,
	    String 	groupBy,
	    String 	having,
	    String 	orderBy)		
	Query the given table, returning a Cursor over the result set. 
	  */
    public final Cursor queryRows( String table, String[] rows, String selection, String[] selectArgs )
    {
	    return db.query( table, rows, selection, selectArgs, null, null, null, null );
    }
	
    public final boolean isOpen() {
      return (db != null) ? db.isOpen() : false;
	  }

    public final boolean updateRows( String table, ContentValues values, String whereClause )
    {
        // True only if at least one row changed.
        return db.update(table, values, whereClause, null ) > 0;
    }    

	/**
	 * Also clears the singleton, so the next getInstance builds a fresh instance and repositories.
	 */
	public final void close() {
        if (helper != null) {
        	helper.close();
        	helper = null;
        }
		instance = null;
	}
}
