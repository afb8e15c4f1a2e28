/*
 * Shows a shift schedule parsed from stock XML in a graph view, and lets the user save it, load
 * another file or invert the graph from the options menu. onCreate takes SEARCH_KEY and SHIFT_APP
 * from the intent, picks the XML source (bundled asset, cached text or the key's stock file), and
 * keeps the option group whose name contains shiftApp as the ShiftSchedule. For apps other than
 * Torq it loads a ShiftLimiter by the group's limits key and applies it to each shift. It then
 * wires the schedule, limiter and prefs file into GraphScreenView. The file dialogs call back into
 * onFileChosen and onNameSaved, which reuse searchKey and the shiftSchedule built in onCreate.
 */
package com.sylano.shiftpoints;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sylano.services.xml.SCShiftPoints;
import com.sylano.services.xml.ShiftOptionGroup;
import com.sylano.services.xml.ShiftScheduleParser;
import com.sylano.shiftpoints.filedialog.FileChooserDialog;
import com.sylano.shiftpoints.filedialog.FileNameDialog;
import com.sylano.shiftpoints.filedialog.OnFileChosenListener;
import com.sylano.shiftpoints.filedialog.OnNameSaveListener;
import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ShiftGroup;
import com.sylano.shiftpoints.objects.ShiftSchedule;
import com.sylano.shiftpoints.views.GraphScreenView;
import com.sylano.shiftpoints.views.ShiftScheduleGridView;
import com.sylano.shiftpoints.views.ThrottleToMphView;
import com.sylano.utillities.ExtensionFilter;
import com.sylano.utillities.FileType;
import com.sylano.utillities.ShiftDatabase;
import com.sylano.utillities.ShiftLimiter;
import com.sylano.utillities.StockFiles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The main class for the ShiftPoints interface.
 */
public class ShiftPointsMainActivity extends Activity implements
        OnFileChosenListener, OnNameSaveListener
{
    ThrottleToMphView throttleView = null;
    FileNameDialog openDialog = null;
    FileChooserDialog saveDialog = null;
    ShiftScheduleGridView gridView = null;
    GraphScreenView graphView;
    /**
     * Stock file key: used to read the schedule in onCreate, to verify chosen files, when saving,
     * and as the folder in both dialog paths; null selects the bundled asset.
     */
    String searchKey = null;
    private ShiftSchedule shiftSchedule;
    /**
     * Holds the text read through searchKey; it is cleared together with searchKey when that text
     * has no matching group.
     */
    String cachedXml = null;
    /**
     * Used three ways: as a substring of group names, with contains("Torq") to skip limits, and
     * with equals("Torq") to pick the file filter; so "TorqPro" skips limits but lists SHIFT
     * files.
     */
    String shiftApp = "Torq";
    /**
     * Stays null for Torq apps and when ShiftDatabase could not be opened.
     */
    ShiftLimiter ruler;

    /**
     * The shift app name is appended, e.g. "GraphScreenViewPrefs_Torq", giving each app its own
     * preferences file.
     */
    private static String prefsFilePrefix = "GraphScreenViewPrefs_";

    /**
     * Stores one value under key, choosing the typed put by the runtime class of value. A null
     * value or a null or blank file name returns without writing anything.
     */
    public static synchronized void savePreference(Context ctx, String prefsFile, String key, Object value) 
    {
        if (value == null || prefsFile == null || prefsFile.trim().equals("")) return;

        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefsFile,Activity.MODE_PRIVATE).edit();
        if (value instanceof Boolean) 
        {
            editor.putBoolean(key, (Boolean) value);
        } 
        else if (value instanceof Float) 
        {
            editor.putFloat(key, (Float) value);
        } 
        else if (value instanceof Integer) 
        {
            editor.putInt(key, (Integer) value);
        } 
        else if (value instanceof Long) 
        {
            editor.putLong(key, (Long) value);
        } 
        else if (value instanceof String) 
        {
            editor.putString(key, (String) value);
        }

        // commit still runs when value matched none of the types, such as a Double, and then the
        // file is left unchanged.
        editor.commit();
    }

    /**
     * Reads key with the getter that matches the type of defaultValue and returns the stored
     * value, or defaultValue if the key is absent. It returns null when defaultValue is null or
     * the file name is blank, and returns defaultValue itself for unsupported types.
     */
    private static synchronized Object loadPreference(Context ctx, String prefsFile, String key, Object defaultValue) 
    {
        if (defaultValue == null || prefsFile == null || prefsFile.trim().equals("")) return null;

        SharedPreferences sp = ctx.getSharedPreferences(prefsFile, Activity.MODE_PRIVATE);

        Object returnValue = defaultValue;

        if (defaultValue instanceof Boolean) 
        {
            returnValue = sp.getBoolean(key, (Boolean) defaultValue);
        } 
        else if (defaultValue instanceof Float) 
        {
            returnValue = sp.getFloat(key, (Float) defaultValue);
        } 
        else if (defaultValue instanceof Integer) 
        {
            returnValue = sp.getInt(key, (Integer) defaultValue);
        } 
        else if (defaultValue instanceof Long) 
        {
            returnValue = sp.getLong(key, (Long) defaultValue);
        } 
        else if (defaultValue instanceof String) 
        {
            returnValue = sp.getString(key, (String) defaultValue);
        }

        return returnValue;
    }


    /**
     * Callback from FileChooserDialog that replaces the shifts of the current schedule with those
     * of the chosen file. It returns true only if the file passes verification and the views
     * accept the schedule without an exception.
     */
    @Override
    public final boolean onFileChosen(File file)
    {
        boolean isChosen = false;
        // A null result means the file failed the check against searchKey, and the schedule is
        // left untouched.
        String xml = StockFiles.readVerifiedContent(file, searchKey);
        if (xml != null)
        {
            // Parse the xml stock file into an SCShiftPoints object
            ShiftScheduleParser parser = new ShiftScheduleParser(xml);
            SCShiftPoints points = (SCShiftPoints) parser.parse();

            List<ShiftOptionGroup> groups = points.getPoints();
            // Only the first option group in the file is applied, and it updates the existing
            // shiftSchedule in place rather than building a new one.
            shiftSchedule.updateShifts(groups.get(0));

            try
            {
                if (graphView != null)
                {
                    graphView.setShiftSchedule(shiftSchedule);
                    graphView.invalidate();
                }
                if (gridView != null)
                {
                    gridView.setShiftSchedule(shiftSchedule);
                }
                isChosen = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return isChosen;
    }

    /**
     * Callback from FileNameDialog: returns true only when writeStockFile reports success without
     * throwing.
     */
    @Override
    public final boolean onNameSaved(String filename)
    {
        boolean saved = false;
        try
        {
            if (StockFiles.writeStockFile(searchKey, filename,
                    shiftSchedule.getName(), false))
            {
                saved = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return saved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // If the activity was started without extras, getExtras() returns null and both keys
            // keep their defaults; a missing SHIFT_APP keeps the Torq default too.
            Bundle b = getIntent().getExtras();

            searchKey = b.getString("SEARCH_KEY");
            shiftApp = b.getString("SHIFT_APP", shiftApp);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String xml = "";
        SCShiftPoints points = null;
        ShiftOptionGroup group = null;
        // Loops until a group whose name contains shiftApp is found. On a miss it clears the cache
        // and key and retries with the bundled asset; a miss in the asset closes the screen.
        do
        {
            // The asset is used only when there is neither cached text nor a key; cached text
            // takes precedence over reading the key's file again.
            if (cachedXml == null && searchKey == null)
            {
                AssetManager am = this.getAssets();
                int c;
                StringBuffer sb = new StringBuffer("");
                try
                {
                    InputStream is = am.open("dodgeshift.xml");
                    while ((c = is.read()) != -1)
                    {
                        // Each byte is appended as one char, so the asset is read one byte per
                        // character before CRLF pairs are removed.
                        sb.append((char) c);
                    }
                    is.close();
                    xml = new String(sb);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // After a read failure, the empty string is still parsed, and so finds no
                    // group.
                    xml = "";
                }
                xml = xml.replace("\r\n", "");
            }
            else if (cachedXml != null)
            {
                xml = cachedXml;
            }
            else if (searchKey != null)
            {
                // The key's text is kept in cachedXml as well as in xml.
                cachedXml = xml = StockFiles.readScxml(searchKey);
            }
            // Parse the xml stock file into an SCShiftPoints object
            ShiftScheduleParser parser = new ShiftScheduleParser(xml);
            points = (SCShiftPoints) parser.parse();

            List<ShiftOptionGroup> groups = points.getPoints();

            // There is no break, so the last match wins: with groups "Torq A" and "Torq B" and
            // shiftApp "Torq", "Torq B" is used.
            for (ShiftOptionGroup g : groups)
            {
                if (g.getName().contains(shiftApp))
                {
                    group = g;
                }
            }

            if (group == null)
            {
                if (cachedXml == null && searchKey == null)
                {
                    // A miss on the asset itself ends the activity before the layout is set, so
                    // nothing below runs.
                    finish();
                    return;
                }
                cachedXml = null;
                searchKey = null;
            }
        }
        while (group == null);

        shiftSchedule = new ShiftSchedule(group);

        ShiftDatabase db = null;
        try
        {
            // If the database cannot be opened, db stays null and no limiter is loaded.
            db = ShiftDatabase.getInstance(this);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        ruler = null;
        if (!shiftApp.contains("Torq"))
        {
            if (db != null)
            {
                ruler = db.loadLimiter(group.getLimitsKey());
            }
            for (Shift shift : shiftSchedule.getShifts())
            {
                try
                {
                    // When applying limits to a shift throws, the catch removes from
                    // shiftSchedule.groups the entry keyed by that shift's trimmed base name and
                    // carries on with the next shift.
                    ruler.applyShiftLimits(shift.getGear(), shift.getName(),
                            shiftSchedule);
                }
                catch (Exception e)
                {
                    String key = ShiftGroup.extractBaseName(shift.getName()).trim();
                    shiftSchedule.groups.remove(key);
                    e.printStackTrace();
                }
            }
        } // if (!shiftApp.contains("Torq"))

        setContentView(R.layout.activity_shift_points);
        graphView = (GraphScreenView) this.findViewById(R.id.upshiftGraph);
        graphView.setRuler(ruler);
        // The same prefs file name is read below for "inverted", so the view and this activity
        // share one preferences file.
        graphView.setPrefsFile(prefsFilePrefix + shiftApp);
        graphView.setApplicationType(shiftApp);

        shiftSchedule = shiftSchedule;
        if (graphView != null)
        {
            graphView.setShiftSchedule(shiftSchedule);
        }
        if (gridView != null)
        {
            gridView.setShiftSchedule(shiftSchedule);
        }

        // The stored "inverted" flag defaults to true, so when no value has been saved yet,
        // refresh runs once at start-up.
        Boolean defaultValue = new Boolean(true);
        defaultValue = (Boolean) loadPreference(this, prefsFilePrefix + shiftApp, "inverted", defaultValue);
        if ( defaultValue != null && defaultValue.booleanValue() == true)
            graphView.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflator = getMenuInflater();
        inflator.inflate(R.menu.shift_points_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isSelected = false;
        ExtensionFilter filterShift;
        // The filter only shows files of this app's type; exact "Torq" selects TORQUE files and
        // any other name selects SHIFT files.
        if (shiftApp.equals("Torq"))
            filterShift = new ExtensionFilter(FileType.TORQUE);
        else
            filterShift = new ExtensionFilter(FileType.SHIFT);
        switch (item.getItemId())
        {
            // The save dialog is built once and reused; its extension comes from the same filter,
            // and this activity receives the name through onNameSaved.
            case R.id.menuItemSaveShifts:
                if (openDialog == null)
                {
                    openDialog = new FileNameDialog(this,
                            Environment.getExternalStorageDirectory() + "/Sylano/" + searchKey,
                            filterShift);
                    openDialog.setListener(this);
                    openDialog.setExtension(filterShift.type.extension);
                }
                openDialog.show();
                isSelected = true;
                break;
            // Whenever a schedule exists, the chooser is built again, so each load opens a fresh
            // dialog on the current folder.
            case R.id.menuItemLoadShifts:
                if (saveDialog == null)
                {
                    saveDialog = new FileChooserDialog(this,
                            Environment.getExternalStorageDirectory() + "/Sylano/" + searchKey,
                            filterShift, this);
                }
                if (shiftSchedule != null)
                {
                    saveDialog = new FileChooserDialog(this,
                            Environment.getExternalStorageDirectory() + "/Sylano/" + searchKey, filterShift,
                            this);
                }
                saveDialog.show();
                isSelected = true;
                break;
            case R.id.menuItemInvert:
                if (graphView != null)
                {
                    graphView.refresh();
                }
                isSelected = true;
                break;
            default:
                break;
        }
        // Returns false for ids not handled here, so the system can pass the item on.
        return isSelected;
    }

}
