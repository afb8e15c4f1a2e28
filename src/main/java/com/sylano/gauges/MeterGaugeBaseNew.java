/*
 * Layout and history storage for a timing meter. The constructor builds a top row with the main
 * display and a live details panel, and a bottom row with a history list and a details panel for
 * the selected entry; along the way it calls the subclass factories and initLabels. setFile names
 * the private history file and loads it. saveHistory rewrites that file from the history list and
 * reloads it, so the list, the on-screen history and the file stay in step. The braking and
 * distance meters use speed as their finish threshold.
 */
package com.sylano.gauges;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public abstract class MeterGaugeBaseNew extends LinearLayout{

	KeyValuesView mainDisplay;
	DetailsView leftDetails;
	DetailsView rightDetails;
	HistoryView historyView;
	protected double speed; //Active threshold for timing
	boolean running = false;
	final int stateReady;
	final int stateRunning;
	final int stateComplete;
	final int stateError;
	private int speedBand;
	double startDistance;
	
	double currentSpeed;
	TextView statusLabel;
	ToggleButton toggleButton;
	FileOutputStream outputStream;
	FileInputStream inputStream;
	/**
	 * Name of the app-private file passed to openFileInput and openFileOutput; it stays Base.txt
	 * until setFile changes it.
	 */
	String fileName;
	protected ArrayList history; //Local list of history items
	public final GaugeSortComparator historyComparator;
	Context context; //Reference to the context
	
	public MeterGaugeBaseNew(Context context)
	{
		super(context);
		stateReady = 1;
		stateRunning = 2;
		stateComplete = 3;
		stateError = 4;
		speedBand = 0;
		startDistance = 0;
		currentSpeed = 0;
		statusLabel = null;
		toggleButton = null;
		outputStream = null;
		inputStream = null;
		fileName = "Base.txt";
		history = null;
		historyComparator = new GaugeSortComparator(this);
		// buildLayout runs before this.context is set, and it calls overridable methods before any
		// subclass field initializers have run.
		buildLayout();
		this.context = context;
	}
	
	public MeterGaugeBaseNew(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		stateReady = 1;
		stateRunning = 2;
		stateComplete = 3;
		stateError = 4;
		speedBand = 0;
		startDistance = 0;
		currentSpeed = 0;
		statusLabel = null;
		toggleButton = null;
		outputStream = null;
		inputStream = null;
		fileName = "Base.txt";
		history = null;
		historyComparator = new GaugeSortComparator(this);
		buildLayout();
		this.context = context;
	}
	
	final public void setSpeed(double newSpeed)
	{	
		if (newSpeed - 0 > 0)
		{
			speedBand = 2;
		}
		else if (newSpeed > 200)
		{
			speedBand = 3;
		}
		else
		{
			if (newSpeed - 0 <= 0)
			{
				speedBand = 1;
			}
		}
		
		// Stores the threshold and resets startDistance to 0, so the braking meter's start check
		// then accepts any speed.
		speed = newSpeed;
		startDistance = 0;
	}
	
	/**
	 * Status text goes nowhere until setStatusLabel supplies a TextView.
	 */
	protected final void setStatus(String status)
	{
		if (statusLabel != null)
			statusLabel.setText(status);
	}
	
	protected abstract DetailsView createDetailsView();
	protected abstract KeyValuesView createMainDisplay();
	protected abstract void initLabels();
	protected abstract void showEmptyHistory();
	protected abstract void showEntry(HistoryRecord record);
	
	private void buildLayout()
	{
		LinearLayout.LayoutParams params;
		LinearLayout display;
		LinearLayout details;
		
		setOrientation(LinearLayout.VERTICAL);
		
		display = new LinearLayout(getContext());
		
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		
		params.setMargins(5, 0, 5, 0);
		display.setLayoutParams(params);
		display.setOrientation(LinearLayout.HORIZONTAL);
		
		// leftDetails must exist before initLabels runs, because initLabels fills its labels.
		mainDisplay = createMainDisplay();
		leftDetails = createDetailsView();
		mainDisplay.setBackgroundResource(2130837568);
		leftDetails.setBackgroundResource(2130837521);
		
		initLabels(); //Create initial label text...
		
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.setMargins(0, 0, 0, 5);
		mainDisplay.setLayoutParams(params);
		
		params.setMargins(5, 0, 0, 5);
		leftDetails.setLayoutParams(params);
		
		display.addView(mainDisplay);
		display.addView(leftDetails);
		
		addView(display);
		
		details = new LinearLayout(getContext());
		details.setBackgroundResource(2130837511);
		
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.setMargins(5, 5, 5, 0);
		details.setLayoutParams(params);
		details.setOrientation(LinearLayout.HORIZONTAL);
		
		rightDetails = createDetailsView();
		historyView = new HistoryView(getContext());
		
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		
		params.topMargin = 5;
		rightDetails.setLayoutParams(params);
		rightDetails.textLeft = 25;
		
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		historyView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		params.setMargins(9, 15, 3, 15);
		historyView.setLayoutParams(params);
		
		details.addView(historyView);
		details.addView(rightDetails);
		
		addView(details);
	}
	
	public void uncheckToggle()
	{
		if (toggleButton != null)
		{
			toggleButton.setChecked(false);
		}
	}
	
	public void onReset()
	{
		
	}
	
	/**
	 * Opens the history file. If the file is missing, it writes the marker text Empty and calls
	 * itself once more, so the new file goes through the normal parse. IO errors are printed, not
	 * thrown.
	 */
	private void loadHistory()
	{
		int avail;
		
		try
		{
			inputStream = getContext().openFileInput(fileName);
		}
		catch (FileNotFoundException exc)
		{
			//Create file with no data
			try
			{
				outputStream = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
				String s = "Empty";
				outputStream.write(s.getBytes());
				outputStream.close();
				loadHistory();
				return;
			}
			catch (FileNotFoundException exc2)
			{
				exc2.printStackTrace();
				return;
			}
			catch (IOException exc2)
			{
				exc2.printStackTrace();
				exc.printStackTrace();
				return;
			}
		}
		
		try
		{
			avail = inputStream.available();
			parseHistory();
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
		}
		
		try
		{
			inputStream.close();
		}
		catch (FileNotFoundException exc)
		{
			exc.printStackTrace();
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file, one byte per char. For the marker it shows the empty state. Otherwise
	 * it rebuilds history, sorts it, rebinds the list view with click handlers, and selects and
	 * shows the first entry.
	 */
	private boolean parseHistory() throws IOException
	{
		boolean result = false;
		StringBuffer sb = new StringBuffer("");
		
		while (true)
		{
			int val = inputStream.read();
			if (val == -1)
				break;
			else
			{
				sb.append((char)val);
			}
		}
		
		String s = new String(sb);
		if (s.contentEquals("Empty"))
		{
			showEmptyHistory();
			return result;
		}
		else
		{
			// Each record has 9 fields, and saveHistory ends every record with ", ". So one record
			// splits into 10 items, the last a single space, and the bound items.length - 1 drops
			// that tail and visits only c = 0.
			String[] items = s.split(","); //comma delimited
			
			history = new ArrayList();
			for (int c = 0; c < items.length - 1; c += 9)
			{
				HistoryRecord record = new HistoryRecord(this);
				
				record.label1 = items[c + 0].trim();
				// Values keep the leading space left by the separator; the Double parsing in
				// showEntry ignores surrounding whitespace.
				record.value1 = items[c + 1];
				record.label2 = items[c + 2].trim();
				record.value2 = items[c + 3];
				record.label3 = items[c + 4].trim();
				record.value3 = items[c + 5];
				record.label4 = items[c + 6].trim();
				record.value4 = items[c + 7];
				
				// A date that fails to parse falls back to a fixed placeholder date instead of
				// dropping the record.
				try
				{
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).parse(items[c + 8].trim());
					record.date = date;
				}
				catch (Exception exc)
				{
					Date date = new Date(1900, 1, 1, 1, 1, 1);
					record.date = date;
				}
				
				history.add(record);
			}
			Collections.sort(history, historyComparator); //Sort latest will be first
			
			historyView.setHistoryList(history);
			historyView.setOnItemClickListener(new ItemClickListener(this));
			historyView.setOnItemLongClickListener(new ItemLongClickListener(this));
			historyView.setItemChecked(0, true); //Show first entry...
			showEntry((HistoryRecord)history.get(0));
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Builds the whole file as one string, writes it over the previous contents, then reloads, so
	 * history is rebuilt from what was written. Records without a date are stamped with the
	 * current time first. Open and write failures propagate to the caller.
	 */
	public final void saveHistory() throws IOException
	{
		FileOutputStream fos;
		String str = "";
		
		outputStream = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
		fos = outputStream;
		
		for (Object o : history)
		{
			HistoryRecord record = (HistoryRecord)o;

			if (record.date == null)
			{
				record.date = new Date();
			}
			
			// Uses the same pattern and locale as parseHistory, so written dates read back.
			String ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).format(record.date);
			
			str = str + record.label1.trim() + ", " + record.value1 + ", " +
					record.label2.trim() + ", " + record.value2 + ", " +
					record.label3.trim() + ", " + record.value3 + ", " +
					record.label4.trim() + ", " + record.value4 + ", " +
					ss + ", ";
		}
		
		fos.write(str.getBytes());
		outputStream.close();
		
		loadHistory();
	}
	
	/**
	 * Switching files reloads at once; if the new file holds the Empty marker, the previous
	 * history list is kept.
	 */
	public void setFile(String fileName)
	{
		this.fileName = fileName;
		loadHistory();
	}
	
	public void setStatusLabel(TextView control)
	{
		statusLabel = control;
	}
	
	public void setToggleRef(ToggleButton btn)
	{
		this.toggleButton = btn;
	}
	
}
