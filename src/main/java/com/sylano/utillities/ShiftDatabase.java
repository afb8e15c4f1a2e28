/*
 * Keeps one process-wide helper for a SQLite file named SHIFT.db, which the first getInstance call
 * overwrites with a bundled asset. loadLimiter maps a serial string to an ecu id and a tcu id and
 * joins three tables to get the rule rows for that pair. It also loads the whole shift-name table,
 * and builds a ShiftLimiter from both. The opened SQLiteDatabase lives in a static field that
 * every query reuses. onCreate and onUpgrade do nothing, so the schema comes only from the copied
 * file.
 */
package com.sylano.utillities;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * This class contains a description of a shift limit database.
 */
public final class ShiftDatabase extends SQLiteOpenHelper {

	/** The Constant version. */
	private static final int version = 1;

	/** The Constant tableName. */
	private static final String tableName = "SHIFT.db";

	/** The instance. */
	static ShiftDatabase instance = null;

	/** The cursor factory. */
	private SQLiteDatabase.CursorFactory cursorFactory = null;

	/** The context. */
	private Context context;

	/** The database. */
	private static SQLiteDatabase database;

	/**
	 * Instantiates a new shift database.
	 * 
	 * @param context
	 *            the context
	 */
	private ShiftDatabase(Context context) {
		super(context, tableName, null, version);
		this.context = context;
	}

	/**
	 * Gets the single instance of ShiftDatabase, copying the bundled
	 * database from the assets on first use.
	 * 
	 * @return single instance of ShiftDatabase
	 */
	public static ShiftDatabase getInstance(Context context) {
		// Only the first call copies the asset; later calls return the cached helper and ignore
		// their context argument.
		if (instance == null) {
			instance = new ShiftDatabase(context);
			try {
				ShiftDatabase db = instance;
				InputStream myInput = null;
				try {
					AssetManager assets = db.context.getAssets();
					myInput = assets.open("SHIFT.mp3");
					// Opening first makes sure the database file exists at the path fetched next,
					// before its bytes are replaced.
					db.openDatabase();
					File databaseFilePath = db.context
							.getDatabasePath(tableName);
					db.close();
					OutputStream myOutput = new FileOutputStream(
							databaseFilePath);
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns 0 or -1.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
					myOutput.close();
					myInput.close();
				} catch (IOException e) {
					// IOException is wrapped as unchecked; the outer catch then clears the
					// instance and rethrows.
					throw new RuntimeException(e);
				} catch (Exception e) {
					throw e;
				}
			} catch (Exception e) {
				// Clearing the instance lets a later getInstance call try the copy again.
				instance = null;
				e.printStackTrace();
				throw e;
			}
		}
		return instance;
	}

	/**
	 * Open database.
	 */
	private void openDatabase() {
		database = context.openOrCreateDatabase(tableName, 0, cursorFactory);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Load limiter.
	 * 
	 * @param serial
	 *            the serial
	 * @return the shift limiter
	 */
	public final ShiftLimiter loadLimiter(String serial) {
		if (serial == null)
			return null;
		int ecu = -1;
		// The ecu id comes from the serial. Exactly "NGC3", or any serial containing "NGC3", gives
		// 0. A serial containing "NGC4", or exactly "T45", gives 1. Anything else returns null.
		if (serial.equals("NGC3"))
			ecu = 0;
		else if (serial.contains("NGC4"))
			ecu = 1;
		else if (serial.contains("NGC3"))
			ecu = 0;
		else if (serial.equals("T45"))
			ecu = 1;
		else
			return null;
		// The tcu id comes next: "T42" gives 0 and "T45" gives 1. Exactly "NGC3" gets ecu 0 and
		// tcu 1. For example, "NGC4-T42" gives ecu 1, tcu 0, while "NGC4" alone returns null.
		int tcu = -1;
		if (serial.contains("T42"))
			tcu = 0;
		else if (serial.contains("T45"))
			tcu = 1;
		else if (serial.equals("NGC3")) {
			ecu = 0;
			tcu = 1;
		} else if (serial.equals("T45")) {
			ecu = 1;
			tcu = 1;
		} else
			return null;
		String ids[] = { Integer.toString(ecu), Integer.toString(tcu) };
		ShiftLimiter finalReturn = new ShiftLimiter();
		try {
			// Reopens on every call, replacing the static database; a failure is only printed, and
			// the query then runs on whatever the field holds.
			openDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cursor cursor = database
				.rawQuery(
						"SELECT  shift_Name, shift_Enum, rule_Lower, rule_Upper FROM SHIFT_tcu_ecu_to_RuleID  JOIN SHIFT_ruleId_to_Limits ON SHIFT_tcu_ecu_to_RuleID.rule_ID = SHIFT_ruleId_to_Limits.rule_ID JOIN SHIFT_Shift_to_Id ON SHIFT_tcu_ecu_to_RuleID.shift_ID = SHIFT_Shift_to_Id.shift_ID WHERE SHIFT_tcu_ecu_to_RuleID.ecu_ID = ? AND SHIFT_tcu_ecu_to_RuleID.tcu_ID = ?",
						ids);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String shift_Name = "";
				int shift_Enum = 0;
				String rule_Lower = "";
				String rule_Upper = "";
				// Null columns keep the defaults "" and 0.
				if (!cursor.isNull(0))
					shift_Name = cursor.getString(0);
				if (!cursor.isNull(1))
					shift_Enum = cursor.getInt(1);
				if (!cursor.isNull(2))
					rule_Lower = cursor.getString(2);
				if (!cursor.isNull(3))
					rule_Upper = cursor.getString(3);
				// Each rule row becomes a ShiftEntry that is given the limiter it belongs to.
				ShiftEntry shift = new ShiftEntry(finalReturn, shift_Name,
						shift_Enum, rule_Lower, rule_Upper);
				finalReturn.entries.add(shift);
			}
			cursor.close();
			cursor = null;
		}
		// Columns are read by position: 0 is the id, 1 the name and 2 the gear. A later column is
		// read only when the earlier ones are non-null.
		cursor = database.rawQuery("SELECT * FROM SHIFT_Shift_to_Id", null);
		if (cursor != null) {
			finalReturn.shiftIds = new HashMap();
			while (cursor.moveToNext()) {
				int shiftID = 0;
				long gear = 0;
				String shiftName = "";
				if (!cursor.isNull(0)) {
					shiftID = cursor.getInt(0);
					if (!cursor.isNull(1)) {
						shiftName = cursor.getString(1);
						if (!cursor.isNull(2)) {
							try {
								gear = cursor.getLong(2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// The map is keyed by name, so rows with the same name, or with a null name
				// (stored as ""), keep only the last gear read.
				finalReturn.shiftIds.put(shiftName, (int) gear);
			}
			cursor.close();
			cursor = null;
		}
		return finalReturn;
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		
	}
}
