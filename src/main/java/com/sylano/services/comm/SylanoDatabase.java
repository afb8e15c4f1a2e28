/*
 * Reads vehicle diagnostic reference data from a bundled SQLite file. installDatabase copies an
 * asset over the app's database file, and the public methods then look up OEM group ids, fuel
 * types, messages, DTC text and PID definitions. Each public query method opens the shared
 * database field through openDatabase, runs its query and calls close() when done, so the
 * connection is reopened on every call. loadPids fills a map of plain PIDs; loadCalcPids reads
 * calculated PIDs for an OEM group and keeps only those whose command arguments resolve, through
 * validateCalcPid, against such a map or against other calculated PIDs.
 */
package com.sylano.services.comm;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylano.services.xml.SCDTC;
import com.sylano.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The db helper class to load contents of apk assets into a SQLite database.
 */
@SuppressWarnings("rawtypes")
public final class SylanoDatabase extends SQLiteOpenHelper {

    /** The database. */
    private SQLiteDatabase database;

    /** The context. */
    private final Context context;

    /** The cursor factory. */
    private final SQLiteDatabase.CursorFactory cursorFactory;

    /**
     * Instantiates a new sylano database.
     *
     * @param context the context
     */
    public SylanoDatabase(final Context context) {
        /** Database version is read from a string resource */
        super(context, "sylano.db", null, Integer.parseInt(context
                        .getString(2131034154)));
        // The context is used to open the database file, read the asset during installDatabase,
        // and resolve the database path. The version passed to the helper above is parsed from a
        // string resource, so a non-numeric resource makes Integer.parseInt throw before any field
        // is set.
        this.context = context;
        // A null factory makes openOrCreateDatabase use the platform's default cursor class.
        this.cursorFactory = null;
    }

    /** Loads a conversion from the database by id
     * @param limit the limit to populate
     * @param conversion_id id of the conversion row
     */
    private void loadConversion(final SCDAQLimit limit, final int conversion_id) {
        // Reopens when a public method's close() has shut the shared connection. The database
        // field must already be non-null, which an earlier openDatabase call provides.
        if (!database.isOpen()) {
            openDatabase();
        }

        // With a null limit there is nothing to fill, so a conversion whose limit failed to load
        // is skipped without running a query.
        if (null != limit) {
            try {

                // The conversion _id is bound as a string argument, and only the first matching
                // row is used.
                String query = "SELECT  Form_b "
                                + ", Form_m "
                                + ", FormatString "
                                + ", Unit "
                                + "FROM PID_Conversions "
                                + "WHERE _id = ?";

                String[] args = new String[1];
                args[0] = Integer.toString(conversion_id);

                Cursor cursor = database.rawQuery(query, args);

                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // Each column is applied only when non-null, so otherwise the limit keeps
                        // its previous value. Form_b is stored as the range maximum and Form_m as
                        // the range minimum.
                        if (!cursor.isNull(0)) {
                            limit.setRangeMax(cursor.getFloat(0));
                        }
                        if (!cursor.isNull(1)) {
                            limit.setRangeMin(cursor.getFloat(1));
                        }
                        if (!cursor.isNull(2)) {
                            // FormatString becomes the limit's display format and Unit its unit
                            // text.
                            limit.setFormat(cursor.getString(2));
                        }
                        if (!cursor.isNull(3)) {
                            limit.setUnits(cursor.getString(3));
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                /** Conversion stays unset */
            }
        }

    }

    /** Validates a calculated pid -> does a query to determine
     * if the dependencies of the calculated pid are available
     * @param pid the calculated pid to validate
     * @param pids the loaded pids by database id
     * @param calPids the calculated pids
     * @param pidsByPidCode the candidate calculated pids
     * @param group the group
     * @return true if all dependencies are met
     */
    @SuppressWarnings("unchecked")
	private boolean validateCalcPid(final SCDAQCalcPid pid,
                    final Map<Integer, SCDAQPid> pids,
                    final Map<Integer, SCDAQCalcPid> calPids,
                    Map<Integer, SCDAQCalcPid> pidsByPidCode, int group) {

        // Already resolved pids return at once. A calculated pid that several others depend on is
        // therefore checked against the database once, and recursive calls stop at resolved
        // dependencies.
        if (pid.isResolved() == true) {
            return true;
        }

        String[] args = new String[1];
        // The slot holds the PID_Command id that loadCalcPids stored there, so the query reads
        // that command's arguments.
        args[0] = Integer.toString(pid.getSlot());
        Cursor cursor = null;
        try {

            // Each row is one argument of the command, ordered by Argument_Order. The LEFT JOIN
            // gives one row per PID that implements the argument, or a single row with a null PID
            // id when none does. Rows that share an Argument_Order are alternatives for one line,
            // and every line needs at least one usable PID.
            String query = " SELECT DISTINCT "
                + "\t  cta.Argument_id"
                + "\t, cta.Argument_Order"
                + "\t, pid._id"
                + " FROM "
                + "\tPID_Command_to_Argument cta "
                + "LEFT JOIN PID pid "
                + "\t\ton cta.Argument_id = pid.PID_Command_Arg_id "
                + "WHERE "
                + "\t  cta.Command_id = ? "
                + "ORDER BY "
                + "\tCommand_id, Argument_Order";

            cursor = database.rawQuery(query, args);

            // With a non-null cursor, the pid ends resolved only if the last argument line was
            // met, because any earlier unmet line has already returned false. A command with no
            // argument rows is left unresolved.
            if (null != cursor) {
                /** Argument order of the current line */
                int prevArgOrder = -1;
                // True once the current argument line has been satisfied by some PID; it is reset
                // at the start of each new line.
                boolean new_line_met = false;
                if (cursor.moveToFirst() == true) {
                    while (cursor.isAfterLast() == false) {
                        int argId = cursor.getInt(0);
                        int argOrder = cursor.getInt(1);
                        // -1 marks a row whose argument has no PID, and such a row can never
                        // satisfy its line.
                        int pidId = -1;
                        if (cursor.isNull(2) == false) {
                            pidId = cursor.getInt(2);
                        }

                        /** Capture first line */
                        if (prevArgOrder < 0) {
                            // The first row sets the starting line, whatever its Argument_Order
                            // value is.
                            prevArgOrder = argOrder;
                        }

                        /** Previous line is done, start the new line */
                        if ((argOrder > prevArgOrder) && (new_line_met == true)) {
                            new_line_met = false;

                            prevArgOrder = argOrder;

                        } else if ((argOrder > prevArgOrder)
                                        && (new_line_met == false)) {
                            /**
                             * Failed to satisfy dependecy of line above- bail
                             * out
                             * */
                            pid.setResolved(false);

                            // Reaching a higher order while the previous line is still unmet means
                            // no alternative worked, so validation fails at once. The pid was
                            // marked unresolved just above. The cursor is closed and nulled so the
                            // finally block leaves it alone.
                            cursor.close();
                            cursor = null;
                            return false;
                        }
                        /** Add pid at this direct line index */
                        if ((prevArgOrder == argOrder)
                                        && (new_line_met == false) && (pidId >= 0)) {

                            // The joined PID _id is looked up first among the plain pids. Only the
                            // first match on a line is added; later alternatives on the same line
                            // are skipped because new_line_met is then true.
                            SCDAQPid foundPid = pids.get(pidId);

                            if (null != foundPid) {
                                pid.addPid(foundPid);
                                new_line_met = true;
                            } else {
                                DebugLog.log("Cant find pid with dbid "
                                                + Integer.toString(pidId) + "");
                                // When no plain pid matches, the same id is looked up in the
                                // candidate calculated pids. The value is typed as SCDAQPid here
                                // and cast back to SCDAQCalcPid for the recursive call.
                                SCDAQPid foundCalcPid = pidsByPidCode.get(pidId);

                                if (foundCalcPid != null) {
                                    // A resolved candidate is added as it is. An unresolved one is
                                    // validated recursively first, and only on success is it
                                    // marked resolved and added. A failed recursion leaves the
                                    // line unmet, which fails this pid when the next order starts
                                    // or at the end.
                                    if (foundCalcPid.isResolved() == true) {
                                        pid.addPid(foundCalcPid);
                                        new_line_met = true;
                                    } else {
                                        /** Attempt to validate calculated pid */
                                        boolean met = this.validateCalcPid(
                                                        (SCDAQCalcPid) foundCalcPid,
                                                        pids, calPids,
                                                        pidsByPidCode, group);
                                        if (met == true) {
                                            foundCalcPid.setResolved(true);
                                            new_line_met = true;

                                            pid.addPid(foundCalcPid);
                                        }
                                    }
                                }
                            }
                        }

                        // moveToNext returning false ends the loop after the last row, alongside
                        // the isAfterLast check above.
                        if (cursor.moveToNext() == false) {
                            break;
                        }

                    }
                }
                /** Resolved if the last line was satisfied */
                pid.setResolved(new_line_met);
            }
        } catch (Exception e) {
            /** Fall through to the current resolved state */
        } finally {
            // Runs on both the normal path and the exception path; the early-return path has
            // already closed and nulled the cursor.
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        }
        // Returns the resolved state as last set. An exception skips the final setResolved above.
        return pid.isResolved();
    }

    /** Loads a PID Limit by id .. Instantiates and Populates a SCDAQLimit Object
     * @param limit_id id of the limit row
     * @return the limit, or null if not found
     */
    private SCDAQLimit loadLimit(final int limit_id) {
        // The limit stays null when no row matches or the query throws, and callers check for null
        // before calling setLimit.
        SCDAQLimit limit = null;
        if (!database.isOpen()) {
            openDatabase();
        }

        try {

            String query = "SELECT  Limit_Lower "
                            + ",Limit_Upper "
                            + ",Warn_1_Lower "
                            + ",Warn_1_Upper "
                            + ",Warn_2_Lower "
                            + ",Warn_2_Upper "
                            + ",StepSmall\t "
                            + ",StepLarge "
                            + ",Description "
                            + "FROM PID_Limits "
                            + "WHERE _id = ?";

            String[] args = new String[1];
            args[0] = Integer.toString(limit_id);

            Cursor cursor = database.rawQuery(query, args);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Each bound starts at the same negative sentinel and keeps it when its column
                    // is null, so SCDAQLimit always receives a value for every field.
                    float w1l = -2.1474836E09F;
                    float l1l = -2.1474836E09F;
                    float w1h = -2.1474836E09F;
                    float w2l = -2.1474836E09F;
                    float l1h = -2.1474836E09F;
                    float w2h = -2.1474836E09F;
                    float step_low = -2.1474836E09F;
                    float step_hi = -2.1474836E09F;

                    // In order, the columns are the lower and upper limit, warning 1 lower and
                    // upper, warning 2 lower and upper, small and large step, and description.
                    if (!cursor.isNull(0)) {
                        l1l = cursor.getFloat(0);
                    }
                    if (!cursor.isNull(1)) {
                        l1h = cursor.getFloat(1);
                    }
                    if (!cursor.isNull(2)) {
                        w1l = cursor.getFloat(2);
                    }
                    if (!cursor.isNull(3)) {
                        w1h = cursor.getFloat(3);
                    }
                    if (!cursor.isNull(4)) {
                        w2l = cursor.getFloat(4);
                    }
                    if (!cursor.isNull(5)) {
                        w2h = cursor.getFloat(5);
                    }
                    if (!cursor.isNull(6)) {
                        step_low = cursor.getFloat(6);
                    }
                    if (!cursor.isNull(7)) {
                        step_hi = cursor.getFloat(7);
                    }

                    String desc = "";
                    if (!cursor.isNull(8)) {
                        desc = cursor.getString(8);
                    }

                    // The arguments go in the order lower limit, upper limit, warning 1 lower,
                    // warning 2 lower, warning 1 upper, warning 2 upper, which differs from the
                    // column order read above.
                    limit = new SCDAQLimit(l1l, l1h, w1l, w2l, w1h, w2h, desc);
                    // StepSmall is stored as the multiplier and StepLarge as the offset.
                    limit.setMultiplier(step_low);
                    limit.setOffset(step_hi);
                }
                cursor.close();
            }
        } catch (Exception e) {
            /** Limit stays null */
        }

        return limit;
    }

    /**
     * Closes database connection
     */
    @Override
    public final synchronized void close() {

        // database stays null until openDatabase first succeeds. Closing it and then the helper
        // lets each public method call close() when done and reopen on its next call.
        if (this.database != null) {
            this.database.close();
        }

        super.close();

    }

    /** Not used */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Creation only logs; the tables are expected to come from the file that installDatabase
        // copies.
        DebugLog.logInfo();
    }

    /**
     * Opens the database connection
     */
    private void openDatabase() {
        try {
            // The file is opened through the Context, not through the helper's
            // getWritableDatabase, so this path never triggers onCreate or onUpgrade and never
            // checks the stored version.
            this.database = context.openOrCreateDatabase("sylano.db",
                            Context.MODE_PRIVATE, this.cursorFactory);

        } catch (SQLException sqle) {
            // On failure, the database field keeps its previous value.
            DebugLog.logException();
        }
    }

    /** Not Used */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version changes only log, and no migration runs.
        DebugLog.logInfo();
    }

    /**
     * Get the group enum from local oem groups table based on oem name and vehicle enum
     *
     * @param oem , String from vehicle class
     * @param paramVehicleEnum the vehicle enum
     * @return integer , index in database of match
     */
    public final int getGroupId(String oem, int paramVehicleEnum) {
    	String localOem = oem ;
    	int localEnum = 0;
    	
    	/** Null or Empty Returns ford - group 0 */
    	if (oem== null || oem.trim().equals("")) {
    		// A null or blank OEM is treated as FORD with vehicle enum 0, and paramVehicleEnum is
    		// ignored.
    		localOem = "FORD";
    		localEnum = 0;
    	} else {
    		localEnum = paramVehicleEnum;
    		// Uppercasing makes the HD and HARLEY checks below case-insensitive.
    		localOem = oem.toUpperCase();
    	}
    	
    	/** Map HD to harley */
    	if (localOem.contentEquals("HD")){
    		// The short name is remapped before the query, so HD also gets the HARLEY enum
    		// handling.
    		localOem = "HARLEY";
    	}
    	
    	  	
      	// GroupEnum is matched one higher than the vehicle enum, except for HARLEY, where the enum
      	// is used as it is. FORD with enum 2 queries GroupEnum 3, HD with enum 2 queries GroupEnum
      	// 2, and a null OEM queries FORD with GroupEnum 1. The OEM name is bound as a parameter,
      	// while the enum is concatenated into the SQL as a number.
      	final String query = " SELECT "
    		+ "    groups._id"
    		+ " FROM "
    		+ "    OEM_Groups groups"
    		+ " INNER JOIN [OEM] om "
            + "        on groups.OEM_id = om._id "
            + " WHERE "
            + "    om.Name LIKE ?"
            + "  AND groups.GroupEnum = " + ((localOem.contentEquals("HARLEY")) ? (localEnum ) : (localEnum +1)) ;

  	   // The database is opened unconditionally, even if it is already open; the finally block
  	   // closes it again.
  	   openDatabase();

    	// 1 is the fallback group id. It is returned when no row matches, when the id column is
    	// null, or when the query throws.
    	int group = 1;
        try {
            final Cursor cursor = database.rawQuery(query, new String[] {localOem});
            if (null != cursor) {
                if (!cursor.moveToFirst()) {
                    // Throwing sends the no-row case into the catch, so it gets the same fallback
                    // value.
                    throw new Exception("No Rows Returned");
                }
                if (!cursor.isNull(0)) {
                    group =cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            group = 1;

        } finally {
        	/** Close Database ASAP */
        	close();
        }

        return (group);
    }
    
    /** Get the Fuel Type (Gas / Diesel / Propane ) from Fuel Type table
     * based on the result from getGroup () call
     * @param paramVehicleEnum the group id
     * @return the fuel type, "GAS" by default
     */
    public final String getFuelType(int paramVehicleEnum) {
    	/** init to default */
    	String localFuelType = "GAS";
	
    	
	   	// The group row is joined to FuelType through FuelTypeEnum. paramVehicleEnum is a group
	   	// _id such as getGroupId returns, concatenated into the SQL as an int.
	   	final String query = " SELECT "
    		+ "    fuel.FuelType"
    		+ " FROM "
    		+ "    OEM_Groups groups"
    		+ " INNER JOIN FuelType fuel "
            + "        on groups.FuelTypeEnum = fuel._id "
            + " WHERE "
            + "    groups._id = " + paramVehicleEnum ;

  	   openDatabase();

    	try {
            final Cursor cursor = database.rawQuery(query, null);
            if (null != cursor) {
                if (!cursor.moveToFirst()) {
                    // A group with no fuel row goes to the catch, which restores GAS.
                    throw new Exception("No Rows Returned");
                }
                if (!cursor.isNull(0)) {
                    localFuelType =cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            localFuelType = "GAS";

        } finally {
        	/** Close Database ASAP */
        	close();
        }

        return (localFuelType);
    }
    
    /** Return the dynamic message from the sqlite database given the code ID 
     * @param myString the code id
     * @return the message, or an empty string if not found
     */
    public final String getMessage(long myString) {
    	/** Init string to return */
    	String retString = "";
    	
    	/** Open database */
    	openDatabase();
    	
    	// CodeID is bound as the decimal string of the long.
    	Cursor cursor = database.rawQuery("Select Message from Message_Lookup where CodeID = ?",new String[] {String.valueOf(myString)});
    	if (cursor != null) {
    		if (cursor.moveToFirst()) {
    			retString = cursor.getString(0);
    			// Stored messages hold a literal backslash followed by n, and each such pair
    			// becomes a real newline. For example, text stored as Check\nEngine is returned as
    			// two lines.
    			retString = retString.replace("\\n", "\n");
    		}
    		cursor.close();
    	}
    	/** Close ASAP */
    	close();
    	// An empty string is returned when no row has the code.
    	return(retString);
    }
    
    /** Install database from assets folder to application data folder 
     * 
     */
    public final void installDatabase() {
        // The asset is copied byte for byte over the database file, replacing any existing
        // content.
        InputStream myInput = null;
        FileOutputStream myOutput = null;

        try {

        	/** Open input stream to read the bundled database from assets */
            myInput = context.getAssets().open("MVI.mp3", AssetManager.ACCESS_STREAMING);

            /** Point output to application directory */
            openDatabase();
            // The openDatabase call just before creates the database file and its directory if
            // they are absent, so this path can be written. close() then releases the connection
            // before the file is overwritten.
            File sqlDbFile = context.getDatabasePath("sylano.db");
            close();
            // FileOutputStream truncates the existing file, so a shorter asset leaves no old bytes
            // behind it.
            myOutput = new FileOutputStream(sqlDbFile);

            int length;
            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];

            // read returns -1 at the end of the stream, which ends the loop, and the 1024-byte
            // buffer keeps memory use fixed whatever the file size.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            DebugLog.logInfo();
        } catch (Exception fnf) {
            // Any failure is only logged and is not reported to the caller.
            DebugLog.logError();
        } finally {
            // Close the streams
            try {
                // The output is closed first, which finishes the copy, and then the asset stream
                // is closed.
                if (myOutput != null) {
                    myOutput.close();
                }
                if (myInput != null) {
                    myInput.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /** Load Associated DTC Description / Message
     * 
     * @param dtc the dtc to populate
     * @param oem the oem name
     */
    public final void loadDtcDescription(SCDTC dtc, String oem) {
    	
    	String desc ="";
    	String msg="";
    	
    	// No try block surrounds this code, so an exception from rawQuery propagates to the
    	// caller.
    	openDatabase();
    	
    	// The code and OEM name are bound in that order to DTC_Code and OEM_Name. The OEM is
    	// compared exactly as passed, without the uppercasing the other methods apply.
    	String param[]  = {dtc.getCode(), oem};

    	final String qry = "SELECT DTC_Message, Description FROM DTC_DESC WHERE DTC_Code=? AND OEM_Name=?";
        final Cursor cursor = database.rawQuery(qry, param);
        if (null != cursor) {
            // Only the first matching row is used. When no row matches, the dtc keeps its existing
            // message and description, and each field is set only from a non-null column.
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                	msg =cursor.getString(0);
                	dtc.setMessage(msg);
                 }
                if (!cursor.isNull(1)) {
                	desc =cursor.getString(1);
                	dtc.setDescription(desc);
                 }
            }
        	cursor.close();
        }
        
        close();
    }

    /**
     * Load calculated pids given an oem.
     *
     * @param pids
     *            the pids
     * @param calculatedPids
     *            the calculated pids
     * @param paramVehicleEnum
     *            Ordinal of groups table to gather pids for
     * @param oem
     *            String from vehicle object
     */
    public final void loadCalcPids(
                    final Map<Integer, SCDAQPid> pids,
                    final Map<Integer, SCDAQCalcPid> calculatedPids,
                    final int paramVehicleEnum,
                    final String oem) {

        // localGroupEnum becomes the GroupEnum matched in OEM_Groups, and it is also stored in
        // each calculated pid and passed to validation.
        int localGroupEnum = 0;
    	String localOem = oem;
    	
    	/** Null or Empty Returns ford - group 0 */
    	if (oem== null || oem.trim().equals("")) {
    		// A null or blank OEM falls back to FORD with group enum 0, which the increment below
    		// turns into GroupEnum 1.
    		localOem = "FORD";
    		localGroupEnum = 0;
    	} else {
    		localGroupEnum = paramVehicleEnum;
    		localOem = oem.toUpperCase();
    	}
    	
    	
       DebugLog.log("Group "+Integer.toString(localGroupEnum)+"  OEM: "+localOem +"");

       /** Add one to vehicle group, enum  is ord in table  -1*/
       localGroupEnum ++;
       // This is logged again after the increment. For OEM gm with enum 3, the query uses GM and
       // GroupEnum 4; the increment applies to every OEM here.
       DebugLog.log("Group "+Integer.toString(localGroupEnum)+"  OEM: "+localOem +"");
       
        
        /** Candidate Calculated Pids
         * 
         */
        Map<Integer, SCDAQCalcPid> candidates = new HashMap<Integer, SCDAQCalcPid>();


        
        // Selects every PID in the OEM's group that has a command. Each row carries its
        // descriptions, command rate, datatype, limit ids, conversion ids, command id, argument
        // id, and the command function's name and id. The column indexes used below follow this
        // select list.
        String query = " SELECT DISTINCT        "
                        + "\t  pid._id    "
                        + "\t  \t, piddesc.Short_Name         "
                        + "\t, piddesc.Name         "
                        + "\t, piddesc.Description         "
                        + "\t, com.Rate         "
                        + "\t, datatype.Datatype         "
                        + "\t, pid.PID_Limits_English_id         "
                        + "\t, com.Conversion_id_English         "
                        + "\t, pid.PID_Limits_Metric_id         "
                        + "\t, com.Conversion_id_Metric       "
                        + "\t, pid.PID_Command_id      "
                        + "\t, pid.PID_Command_Arg_id      "
                        + "\t, comFunc.Cmd_Name  "
                        + "\t, com.Cmd_Function   "
                        + "FROM            "
                        + "[OEM] om "
                        + "INNER JOIN OEM_Groups groups         "
                        + "on groups.oem_id = om._id     "
                        + "INNER JOIN PID_from_Group pfg      "
                        + "\t\ton pfg.OEM_Groups_id = groups._id       "
                        + "\tINNER JOIN PID pid          "
                        + "\t\ton pfg.PID_id = pid._id        "
                        + "\tINNER JOIN PID_Descriptions piddesc          "
                        + "\t\ton PID.PID_Description_id = piddesc._id         "
                        + "\tINNER JOIN PID_Command com  "
                        + "\t\ton pid.PID_Command_id = com._id   "
                        + "\tINNER JOIN PID_Datatype datatype          "
                        + "\t\ton datatype._id = com.Datatype_id        "
                        + "\tINNER JOIN PID_Command_Function comFunc  "
                        + "\t\ton com.Cmd_Function = comFunc._id   "
                        + "WHERE             "
                        + "om.Name LIKE ? "
                        + "AND groups.GroupEnum = ?    " + "AND pid.PID_Command_ID IS NOT NULL  ";
                     

        // The connection stays open through the read loop and the validation below. loadLimit and
        // loadConversion reopen it only if it was closed.
        openDatabase();
        String[] args = new String[2];

        args[0] = localOem;
        args[1] = Integer.toString(localGroupEnum);

        try {
        	 
             final Cursor cursor = database.rawQuery(query, args);
             
             if (null != cursor) {
                 if (cursor.moveToFirst() == true) {
                     /** Stop at the first row without a pid id */
                     while (cursor.isAfterLast() == false && cursor.isNull(0) == false) {

                         // Each row builds one calculated pid from the PID _id and the group enum,
                         // with the byte argument set to zero.
                         final int pidId = (int) cursor.getInt(0);

                         final SCDAQCalcPid scdaqcalcPid =
                                         new SCDAQCalcPid(pidId, localGroupEnum, (byte) 0);

                         if (cursor.isNull(1) == false) {
                             scdaqcalcPid.setUnit(cursor.getString(1));

                         }
                         if (cursor.isNull(2) == false) {
                             scdaqcalcPid.setName(cursor.getString(2));

                         }
                         if (cursor.isNull(3) == false) {
                             scdaqcalcPid.setDescription(cursor.getString(3));

                         }

                         if (cursor.isNull(4) == false) {
                             // The command rate is stored as the index, as loadPids does with the
                             // definition rate.
                             scdaqcalcPid.setIndex(cursor.getInt(4));
                         }
                         if (cursor.isNull(5) == false) {
                             // The datatype text is trimmed here, which loadPids does not do.
                             scdaqcalcPid.setDataType(cursor.getString(5).trim());
                         }

                         if (cursor.isNull(6) == false) {
                             // The English limit and conversion fill the primary limit, and the
                             // metric ones fill the alternate limit. Each conversion is applied to
                             // whatever getLimit or getAltLimit returns, and loadConversion skips
                             // it when that is null.
                             final SCDAQLimit limit = this.loadLimit(cursor.getInt(6));
                             if (null != limit) {
                                 scdaqcalcPid.setLimit(limit);
                             }
                         }
                         if (cursor.isNull(7) == false) {
                             final int conversion_id = cursor.getInt(7);
                             this.loadConversion(scdaqcalcPid.getLimit(), conversion_id);
                         }
                         if (cursor.isNull(8) == false) {
                             final SCDAQLimit limit = this.loadLimit(cursor.getInt(8));
                             if (null != limit) {
                                 scdaqcalcPid.setAltLimit(limit);
                             }
                         }
                         if (cursor.isNull(9) == false) {
                             final int conversion_id = cursor.getInt(9);
                             this.loadConversion(scdaqcalcPid.getAltLimit(), conversion_id);
                         }

                         if (cursor.isNull(10) == false) {
                             // The command id goes into the slot, which validateCalcPid later uses
                             // to read the command's arguments.
                             scdaqcalcPid.setSlot(cursor.getInt(10));
                         }
                         if (cursor.isNull(11) == false) {
                             scdaqcalcPid.setCommandArgId(cursor.getInt(11));
                         }
                         if (cursor.isNull(12) == false) {
                             // The command function name becomes the label, and the function id
                             // becomes the formula type.
                             scdaqcalcPid.setLabel(cursor.getString(12));
                         }
                         if (cursor.isNull(13) == false) {
                             scdaqcalcPid.setFormulaType(cursor.getInt(13));
                         }

                         // Candidates are keyed by pid code, so of two rows with the same code
                         // only the last is kept.
                         candidates.put(scdaqcalcPid.getPidCode(), scdaqcalcPid);

                         if (cursor.moveToNext() == false) {
                             break;
                         }
                     }
                 }
                 cursor.close();
             }
         } catch (Exception x) {
             // A failure partway through keeps the candidates already read, and they are still
             // validated below.
             DebugLog.log("Exception getting calculated pids");
             

         } 
         
         
        // Each candidate is validated against the plain pids and the other candidates. Candidates
        // already resolved by an earlier recursive check return true at once.
        for (SCDAQCalcPid calcPid: candidates.values()) {
        	 boolean met =validateCalcPid(calcPid, pids, calculatedPids, candidates, localGroupEnum);
        	
        	 if (met )  {
                 DebugLog.log("Got Calculated Pid  " + calcPid.getName() + " " + calcPid.label);

                 // Only resolved candidates reach calculatedPids, and an existing entry with the
                 // same code is replaced.
                 calculatedPids.put(calcPid.getPidCode(), calcPid);
        		 
        	} else {
        		  DebugLog.log("Couldn't Validate " + calcPid.getName() + " " + calcPid.label);

        	}
        }
         
        /** Clear candidiates calc pids to remove dup references */
        candidates.clear();
        // The connection is closed here only when no exception escapes the code above.
        close();
        
    }
    
    /** Load PIDs Supported
     * Loads PID/PID Description and Common Data
     * @param pids
     * @param pids_supported
     * @param ProtocolEnum
     * @param oem
     * @param paramVehicleEnum
     */
    @SuppressWarnings("resource")
	public final void loadPids(
                final Map<Integer, SCDAQPid> pids,
                final boolean[] pids_supported, int ProtocolEnum, String oem, int paramVehicleEnum) {

        Cursor cursor = null;

    	String localOem = oem;
    	
    	/** Null or Empty Returns ford - group 0 */
    	if (oem== null || oem.trim().equals("")) {
    		// A null or blank OEM means FORD, and it also forces ProtocolEnum to 0 for every pid
    		// built below; paramVehicleEnum is kept either way.
    		localOem = "FORD";
    		ProtocolEnum = 0;
    	} else {
    		localOem = oem.toUpperCase();
    	}
    	  	
        // Clear the mapped pids before load.
        pids.clear();

        /** Construct local list */
        String support_list = "( ";
        // Builds an SQL IN list of 1-based PID numbers. Flags [true, false, true] give "( 1, 3, ",
        // which trimming and dropping the last character turn into "( 1, 3", and appending " )"
        // turns into "( 1, 3 )".
        for (int i = 0; i < pids_supported.length; ++i) {
            if (pids_supported[i] == true) {
                support_list = support_list + Integer.toString(i + 1) + ", ";
            }
        }
        support_list = support_list.trim();
        // With no flag set, "( " trims to "(", and removing that character leaves an empty string.
        // The list then becomes " )", which selects the all-pids query below.
        support_list = support_list.substring(0, support_list.length() - 1);
        support_list = support_list + " )";

        
        DebugLog.log("Group "+Integer.toString(paramVehicleEnum)+"  OEM: "+localOem +" Pids Supported : "+support_list);
        String[] args = new String[1];
        // paramVehicleEnum is bound against groups._id, so callers pass a group row id such as
        // getGroupId returns.
        args[0] = Integer.toString(paramVehicleEnum);

        String query = "";

        /** Get ALL Pids if null from query below */
        final boolean getAllPids = (support_list.contentEquals(" )"));

        // Load all the static pid data in one pass.
        if (getAllPids == false) {

            // Keeps every PID whose definition mode is not 1, and keeps mode-1 PIDs only when
            // their PIDID is in the supported list. The list is concatenated into the SQL.
            query = "  SELECT DISTINCT "
                            + " pid._id "
                            + " , piddef.PIDID "
                            + " , piddesc.Short_Name "
                            + " , piddesc.Name "
                            + " , piddesc.Description "
                            + " , piddef.Mode "
                            + " , piddef.Offset "
                            + " , piddef.Mask "
                            + " , piddef.Rate "
                            + " , datatype.Datatype "
                            + " , pid.PID_Limits_English_id "
                            + " , piddef.Conversion_id_English "
                            + " , pid.PID_Limits_Metric_id "
                            + " , piddef.Conversion_id_Metric "
                            + " , pid.PID_Command_id "
                            + " , pid.PID_Command_Arg_id "
                            + "  FROM  Oem_Groups groups "
                            + " INNER JOIN PID_from_Group pfg "
                            + " on pfg.OEM_Groups_id = groups._id "
                            + " INNER JOIN  PID pid "
                            + " on pfg.PID_id = pid._id "
                            + " INNER JOIN PID_Definition piddef "
                            + " on piddef._id = pid.PID_Definition_id "
                            + " INNER JOIN PID_Descriptions piddesc "
                            + " on PID.PID_Description_id = piddesc._id "
                            + " INNER JOIN PID_Datatype datatype "
                            + " on datatype._id = piddef.Datatype_id "
                            + " WHERE  groups._id= ? " + " AND     ( "
                            + "         piddef.mode != 1 " + "       OR  "
                            + "         pidID in  " + support_list + " )";

        }

        else {

            // Uses the same select list without the mode filter, for the case where no PID is
            // marked supported.
            query = "  SELECT DISTINCT "
                            + " pid._id "
                            + " , piddef.PIDID "
                            + " , piddesc.Short_Name "
                            + " , piddesc.Name "
                            + " , piddesc.Description "
                            + " , piddef.Mode "
                            + " , piddef.Offset "
                            + " , piddef.Mask "
                            + " , piddef.Rate "
                            + " , datatype.Datatype "
                            + " , pid.PID_Limits_English_id "
                            + " , piddef.Conversion_id_English "
                            + " , pid.PID_Limits_Metric_id "
                            + " , piddef.Conversion_id_Metric "
                            + " , pid.PID_Command_id "
                            + " , pid.PID_Command_Arg_id "
                            + "  FROM  Oem_Groups groups "
                            + " INNER JOIN PID_from_Group pfg "
                            + " on pfg.OEM_Groups_id = groups._id "
                            + " INNER JOIN  PID pid "
                            + " on pfg.PID_id = pid._id "
                            + " INNER JOIN PID_Definition piddef "
                            + " on piddef._id = pid.PID_Definition_id "
                            + " INNER JOIN PID_Descriptions piddesc "
                            + " on PID.PID_Description_id = piddesc._id "
                            + " INNER JOIN PID_Datatype datatype "
                            + " on datatype._id = piddef.Datatype_id "
                            + " WHERE  groups._id= ? ";

        }

        // Rows come back sorted by PIDID.
        query = query + " ORDER BY   piddef.PIDID ; ";

        openDatabase();

        int pid = 0;
        int idx = 0;
        try {
            cursor = database.rawQuery(query, args);
            if (null != cursor) {
                if (cursor.moveToFirst() == true) {
                    while (cursor.isAfterLast() == false) {
                        // The position is recorded before reading, so the catch can tell whether
                        // this row was already advanced past.
                        final int rowPos = cursor.getPosition();
                        try {
                            idx = cursor.getInt(0);
                            pid = (int) cursor.getInt(1);

                            final SCDAQPid scdaqPid =
                                            new SCDAQPid(idx, pid, ProtocolEnum);

                            if (cursor.isNull(2) == false) {
                                scdaqPid.setUnit(cursor.getString(2));
                            }
                            if (cursor.isNull(3) == false) {
                                scdaqPid.setName(cursor.getString(3));
                            }
                            if (cursor.isNull(4) == false) {
                                scdaqPid.setDescription(cursor.getString(4));

                            }
                            if (cursor.isNull(5) == false) {
                                // The definition's mode is stored as the scale, its offset as the
                                // offset, its mask as the length, and its rate as the index.
                                scdaqPid.setScale(cursor.getInt(5));
                            }
                            if (cursor.isNull(6) == false) {
                                scdaqPid.setOffset(cursor.getInt(6));
                            }
                            if (cursor.isNull(7) == false) {
                                scdaqPid.setLength(cursor.getInt(7));
                            }
                            if (cursor.isNull(8) == false) {
                                scdaqPid.setIndex(cursor.getInt(8));
                            }
                            if (cursor.isNull(9) == false) {
                                scdaqPid.setDataType(cursor.getString(9));
                            }
                            if (cursor.isNull(10) == false) {
                                // The English limit and conversion fill the primary limit, and the
                                // metric ones fill the alternate limit. Each conversion applies to
                                // whichever limit was just loaded, if any.
                                final SCDAQLimit limit = this.loadLimit(cursor.getInt(10));
                                if (null != limit) {
                                    scdaqPid.setLimit(limit);
                                }
                            }
                            if (cursor.isNull(11) == false) {
                                final int conversion_id = cursor.getInt(11);
                                this.loadConversion(scdaqPid.getLimit(), conversion_id);
                            }
                            if (cursor.isNull(12) == false) {
                                final SCDAQLimit limit = this.loadLimit(cursor.getInt(12));
                                if (null != limit) {
                                    scdaqPid.setAltLimit(limit);
                                }
                            }
                            if (cursor.isNull(13) == false) {
                                final int conversion_id = cursor.getInt(13);
                                this.loadConversion(scdaqPid.getAltLimit(), conversion_id);
                            }

                            if (cursor.isNull(14) == false) {

                            }
                            if (cursor.isNull(15) == false) {
                                scdaqPid.setCommandArgId(cursor.getInt(15));
                            }

                            /**
                             * Advance Cursor, then put pid into mapped storage
                             * below
                             */
                            cursor.moveToNext();

                            /**
                             * Put the PID into a hashmap using the PID code
                             * as the key; Dodge skips pid 34
                             */
                            if (localOem.contentEquals("DODGE") == false) {
                                // Pids are keyed by pid code, so a later row with the same code
                                // replaces the earlier one. For DODGE, a pid whose index is 34 is
                                // left out.
                                pids.put(Integer.valueOf(scdaqPid.getPidCode()), scdaqPid);
                            } else if (scdaqPid.getIndex() != 34) {
                                pids.put(Integer.valueOf(scdaqPid.getPidCode()), scdaqPid);
                            }
                        } catch (Exception e) {
                            /** Skip this pid */
                            if (cursor.getPosition() == rowPos) {
                                // A row that threw before advancing is skipped here. A row that
                                // threw after moveToNext has already moved on and is not advanced
                                // twice, so no row is lost and the loop cannot spin on one row.
                                cursor.moveToNext();
                            }
                        }
                    }
                }
                cursor.close();

            }
        } catch (Exception z) {
            /** Ignored */

        } finally {
        	/** Close Database ASAP */
        	close();
        }

    }
}
