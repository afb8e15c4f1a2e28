/*
 * Opens the app's SQLite file through SQLiteOpenHelper, seeding it from a bundled asset the first
 * time and running registered migration SQL on upgrade. MaintenanceDatabase.openDatabase calls
 * copyDatabaseFromAssets before getWritableDatabase, so the copied file already exists when the
 * helper opens it, and onCreate adds no tables. When the file's stored version is below
 * DATABASE_VERSION, onUpgrade walks MaintenanceDatabase.migrations and executes each table's
 * per-version statements inside one transaction.
 */
package com.sylano.apps.maintenancemanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DatabaseHelper extends SQLiteOpenHelper {

private static final String DATABASE_NAME   = "SCMaintenanceManager.db";
/**
 * Raising this makes onUpgrade run the statements for every version from the file's old version up
 * to this value minus one.
 */
private static final int    DATABASE_VERSION = 4;
private final Context context;

DatabaseHelper(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
	this.context = context;
}
 public final void copyDatabaseFromAssets() 
 {
    	File dbFile = context.getDatabasePath( DATABASE_NAME );
    	// The copy happens only when no database file exists yet; an existing file is never
    	// overwritten.
    	boolean firstRun = !dbFile.exists();

    	try
        {
	        if (firstRun)
	        {
		    	// Creates the databases directory when missing, because FileOutputStream does not
		    	// create parent directories.
		    	if ( !dbFile.getParentFile().exists() )
		    		dbFile.getParentFile().mkdir();
		    	
			    InputStream myInput = context.getAssets().open("MaintenanceManager.mp3");
			    OutputStream myOutput = new FileOutputStream( dbFile );

			    byte[] buffer = new byte[1024];
			    int length;
			    // Copies in 1 KB chunks until read reports no more bytes.
			    while ( (length = myInput.read(buffer))>0 ) {
			       myOutput.write( buffer, 0, length );
			    }
			    myOutput.flush();
			    myOutput.close();
			    myInput.close();
	        }
        }
        catch ( IOException ex )
        {
        	// Removes a partly written file so the next call sees firstRun again and retries the
        	// copy.
        	dbFile.delete();

        }	    
}

@Override
public final void onCreate(final SQLiteDatabase db) {
}

@Override
public final void onUpgrade( final SQLiteDatabase db, int oldVersion, int newVersion)  {
	
		try
		{
		db.beginTransaction();
			

		// For each registered table, in registration order, runs its upgradeStatements entries
		// indexed by version from oldVersion to DATABASE_VERSION - 1; e.g. oldVersion 2 with
		// DATABASE_VERSION 4 runs entries 2 and 3. An index beyond the table's list yields an
		// empty string and is skipped.
		for ( int i = 0; i < MaintenanceDatabase.migrations.size(); i++ )
			for  ( int version = oldVersion; version < DATABASE_VERSION; version++ ) {
				
				DatabaseTable table = MaintenanceDatabase.migrations.get( i );
				
				String migrationQuery = "";
				
				if ( (version >= 0) && (version < table.upgradeStatements.size()) )
					migrationQuery = (String) table.upgradeStatements.get( version );
				
			     if ( migrationQuery.length() > 0 )
			     {
			    	 // One entry may hold several statements separated by ";", each sent to its
			    	 // own execSQL call.
			    	 for ( String query : migrationQuery.split( ";" ) ) 
			    		 db.execSQL( query );
			     }
			}
		

		// Reached only when no SQLException was thrown; otherwise endTransaction in the finally
		// block rolls back every statement of the upgrade.
		db.setTransactionSuccessful();
		}

		catch (SQLException e) {
		    e.getMessage();
		} finally {
		    db.endTransaction();
		}
		
	
}
}
