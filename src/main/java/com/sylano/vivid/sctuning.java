/*
 * Drives a vehicle tuning screen through a service connection: it reads the vehicle, shows its
 * enabled power levels as a grid, lets the user edit per-option values, and writes the chosen
 * options back as XML. The base class delivers service replies to overridden callbacks. Boolean
 * flags then move the work along one step at a time: read, options XML sent in 4096-character
 * chunks, reset, save, and finally the activity closes. Stock shift and torque data are kept on
 * external storage in a folder named after a hex hash of the VIN. The stored copies must pass a
 * checksum before their files can be chosen, and chosen files are merged into the next options
 * write.
 */
package com.sylano.vivid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylano.services.comm.MessageType;
import com.sylano.services.xml.SCLimit;
import com.sylano.services.xml.SCOption;
import com.sylano.services.xml.SCOptionValue;
import com.sylano.services.xml.SCPowerLevel;
import com.sylano.services.xml.SCPowerLevels;
import com.sylano.services.xml.SCVehicleInfo;
import com.sylano.test.tuning.scprogress_bar;
import com.sylano.utillities.ExtensionFilter;
import com.sylano.utillities.FileType;
import com.sylano.utillities.StockFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class sctuning
extends AVICommSvcBase implements com.sylano.shiftpoints.filedialog.OnFileChosenListener
{ 	
    /**
     * The file chooser is replaced each time the stock data checks out. This activity is its
     * listener, so a chosen file arrives in onFileChosen.
     */
    protected com.sylano.shiftpoints.filedialog.FileChooserDialog fileChooser;   
    scprogress_bar progressBar = null;   
    String busyText = "Doing Stuff";
    
    /**
     * Holds the XML being written. onIdleMessage, onWaiting and onDeviceMessage all slice this one
     * string, so it must not change while a chunked transfer is running.
     */
    String optionsXml = "";
    /**
     * Set while a vehicle read is under way. It stops createConnectingDialog from starting a
     * second read, and it routes the matching dismiss reply to the read-finished branch.
     */
    private boolean readingVehicle = false;
    /**
     * Set once the options write has been followed by a reset. It is cleared when the
     * reset-complete reply arrives.
     */
    private boolean buildingFile = false;  
    /**
     * Set after save is requested. The next dismiss reply is then treated as the end of
     * programming.
     */
    private boolean programming = false;
    /**
     * Set when every chunk has been sent, or when a write starts. The next dismiss reply with code
     * 13 then moves on to the reset step, or to writing pending stock data.
     */
    boolean writingOptions = false;
    /**
     * Set by resetOptions. It makes the next dismiss reply with code 13 rebuild the options XML
     * and write it.
     */
    private boolean tuningPending = false;
    private boolean writeAfterReset = false;
    /**
     * Set by handleStatusResponse after load is requested. The next dismiss reply with code 10
     * then starts the vehicle read.
     */
    private boolean readAfterLoad = false;
    private boolean readStarted = false;    
    RelativeLayout contentLayout;
    /**
     * Arms a chunked transfer. The next idle message with 13/21930 sends the whole XML with
     * setSource, then hands over to chunkSending.
     */
    boolean transferActive = false;
    /**
     * True while numbered chunks are still to be sent. Each qualifying idle or waiting message
     * sends one chunk.
     */
    private boolean chunkSending = false;
    /**
     * Makes the current-tuning dialog in sendCloseWheel appear only once per activity instance.
     */
    private boolean tuningNoticeShown = false;

    /**
     * Screen mode constants. handleOptionSettings sets screenMode to modeThree.
     */
    final int modeOne = 1;
    final int modeTwo = 2;
    final int modeThree = 3;
    final int modeFour = 4;
    Context context;    
    Context uiContext;
    String transXml = null;
    String torqXml = null;   
    /**
     * True when onFileChosen has stored a transmission or torque fragment. The first completed
     * write then sends that data before the reset.
     */
    boolean stockDataPending = false;   
    /**
     * Option values in the same order as the spinner entries built in showSortedOptionDialog, so a
     * spinner position can be mapped back to its value.
     */
    ArrayList valueIds = null;
    String statusText = "";   
    ArrayList quickOptions = null;
    /**
     * Views for the level grid, in grid order. They are rebuilt by sendCloseWheel.
     */
    ArrayList levelButtons;    
    OptionSelectionItemClickListener layoutHelper = new OptionSelectionItemClickListener(this);
    OptionViewClickListener clickListener = new OptionViewClickListener(this);
    /**
     * When true, progress and status updates go to the base class instead of the on-screen bar.
     * After programming, the activity stays open instead of finishing.
     */
    boolean suppressProgress;
    DisplayMetrics displayMetrics;
    TextView statusView = null;
    /**
     * Power levels as last fetched in sendCloseWheel. showPowerLevel and the option dialogs index
     * into it through selectedLevel.
     */
    List<SCPowerLevel> powerLevels2;
    SCPowerLevels powerLevelsData;
    /**
     * Tracks the value chosen for each option code and serializes it with toXml. It is created
     * anew on each sendCloseWheel.
     */
    com.sylano.services.xml.PowerLevelConfig optionsManager = null;
    SCVehicleInfo vehicleInfo3 = null;
    private int modeIndex = 0;
    int gridIndex = 0;
    int currentLevel = 0;
    int selectedLevel = 0;
    /**
     * The first four entries are picked by name match in sendCloseWheel.
     */
    private int[] levelIcons = new int[]{2130837592, 2130837549, 2130837643, 2130837534, 2130837635, 2130837557};
    private String[] levelKeys = new String[]{"PERFORMANCE", "MILEAGEXS", "TOWING", "87-OCTANE"};
    /**
     * Indexed by fixed positions in showPowerLevel's name switch. Entry 0 is also used for names
     * that match no branch.
     */
    private int[] optionIcons = new int[]{2130837507, 2130837515, 2130837594, 2130837633, 2130837612, 2130837639, 2130837660, 2130837663,
            2130837662, 2130837659, 2130837658, 2130837586, 2130837589, 2130837588, 2130837585, 2130837584,
            2130837539, 2130837551, 2130837603, 2130837606, 2130837605, 2130837602, 2130837601, 2130837526,
            2130837540, 2130837542, 2130837541, 2130837646};
    String optionLabel = "";
    private int screenMode = 1;
    private boolean showingGrid = false;
    String transType = "Trans";
    
   /**
    * Shows a non-cancelable spinner dialog, then resumes the service. The dialog is stored in
    * alertDialog, so showInfoMessage dismisses it when the next message arrives.
    */
   protected final void bindCommService(){    	
       try
       {  
    	   alertDialog = new ProgressDialog(this);
    	   ((ProgressDialog) alertDialog).setMessage( "Please Wait..");
    	   ((ProgressDialog) alertDialog).setIndeterminate(true);
    	   alertDialog.setCancelable(false);
    	   alertDialog.show();
           this.commService.resume();
        }
        catch (RemoteException localRemoteException)
        {
            localRemoteException.printStackTrace();
        }
    }
   
    PollingThread tuningCallback;
    
    /**
     * Calls before handleProgress has created the bar, or after removeProgressBar, are dropped.
     */
    private void showProgress(float progress, String statusMessage){
    	if(progressBar != null)
    		progressBar.setValue(progress, statusMessage);
    }
    
    /**
     * Returns the screen to a bare status line. Any grid, option row or progress bar is removed.
     */
    private void resetContentView(){    	
    	contentLayout.removeAllViews();
    	contentLayout.setBackgroundResource(2130837555);    	
    	contentLayout.addView(statusView);
    }
    
    /**
     * Dropping the reference makes handleProgress build a new bar for the next operation.
     */
    private void removeProgressBar(){
    	contentLayout.removeView(progressBar);
    	progressBar = null;
    }
    
    /**
     * Decides between offering to fetch stock data and letting the user pick a tuning file.
     * Nothing happens when the VIN is null. If no folder exists for the VIN's hash, the service is
     * resumed instead.
     */
    protected final void checkStockData(String oemName){
    	boolean enableShiftPoints = false;
    	
    	// The file filter further down repeats this same "Torq" test to choose torque files over
    	// shift files.
    	if(oemName.contains("Torq")){
    		transType = "Torq";
    	}
    	else
    		transType = "Trans";
    	
    	String vin = this.getVehicleInfo().getVin();
		if(vin != null){
			// The folder name is the hex form of String.hashCode. The same VIN always maps to the
			// same folder, and handleShiftPoints derives the same name when it stores data.
			vehicleHash = Integer.toHexString(vin.hashCode());
			
			//check if a folder for this vin exists
			File dir = new File(Environment.getExternalStorageDirectory () +"/Sylano/" + vehicleHash);
			
			if(dir.exists() && dir.isDirectory()){
				enableShiftPoints = true;
			}
			
			if(enableShiftPoints){
				String stockData = com.sylano.utillities.StockFiles.readFileText(Environment.getExternalStorageDirectory () +"/Sylano/" + vehicleHash + "/STOCK.adv");

				// A null result means STOCK.adv could not be read. A present but mismatched file
				// is handled by the checksum branch below.
				if(stockData == null){
		    		//tell the user that there is no apt stock data on the device and offer to get it from the vehicle.

		    		alertDialog = new AlertDialog.Builder( this )
		    		.setTitle("Can not find stock shift schedule data")
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.setMessage("Would you like to request the data from the Linq?")
		    		.setPositiveButton("Ok", new FirstActionListener(this) )
		    		.setNegativeButton("Cancel", new DismissClickListener (this) )
		    		.show();
		    	}
				else if(!com.sylano.utillities.StockFiles.verifyChecksum(vehicleHash, stockData)){
		    		//tell user stock is corrupt and maybe get stock data from vehicle.
		    		alertDialog = new AlertDialog.Builder( this )
		    		.setTitle("Stock shift schedule data is corrupt")
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.setMessage("Would you like to request the data from the Linq?")
		    		.setPositiveButton("Ok", new SecondActionListener(this) )
		    		.setNegativeButton("Cancel", new CancelClickListener (this) )
		    		.show();
		    	}

		    	else{
		    		//file exist so request file selection from user    	
		    		ExtensionFilter filter = null;    	    		
		    		if(oemName.contains("Torq"))
		    			filter = new ExtensionFilter(FileType.TORQUE, (byte) 0);
		    		else
		    			filter = new ExtensionFilter(FileType.SHIFT, (byte) 0);
		    		
		    		if(fileChooser == null){                       
		    			// The chooser built here is always replaced by the one on the next line.
		    			fileChooser = new com.sylano.shiftpoints.filedialog.FileChooserDialog(this,Environment.getExternalStorageDirectory () +"/Sylano/" + vehicleHash,filter, this); 
		    		}
		    		fileChooser = new com.sylano.shiftpoints.filedialog.FileChooserDialog(this, Environment.getExternalStorageDirectory () +"/Sylano/" + vehicleHash, filter, this);   
		    		fileChooser.show();
		    	}
			}
			else{
				this.bindCommService();
			}
		}
    }
    
   /**
    * Starts a vehicle read by clearing the service. The readingVehicle guard makes repeated calls
    * do nothing until the read-finished reply resets it.
    */
   final void createConnectingDialog(){
    	
    	if(!readingVehicle){
    		readStarted = false;
            readingVehicle = true;
            try
            {                                                   
                this.commService.clear();  
                statusView.setText("Reading Vehicle");       
            }
            catch (Exception reason)
            {            	
            	// A failure that carries no message gets a generic connection error on the
            	// progress bar, plus a long toast with pairing advice. Otherwise the exception
            	// text is shown.
            	if(reason.getMessage() == null){
            		
            		showProgress(100.0F, "ERROR: Could not Connect to Vehicle.");
            		Toast.makeText(getApplicationContext(), "Make sure you have paired and \n connected to a Torvane AVID", 1).show();            		
            	}else{
            		showProgress(100.0F, "ERROR: " + reason.getMessage());
            	}
               
                com.sylano.util.DebugLog.report();
            }                      
        }        
    } 
    
    /**
     * The handler names are crossed over: progressHandler is a ProgrammingHandler and msgHandler
     * is a ProgressHandler.
     */
    final Handler progressHandler = new ProgrammingHandler(this);
    final Handler msgHandler = new ProgressHandler(this);
    
    /**
     * Hex hash of the VIN, set by checkStockData. onFileChosen passes it when verifying a file's
     * content.
     */
    String vehicleHash = null;
    /**
     * State of the chunked transfer. chunkIndex is 1-based and runs up to chunkCount, and
     * xmlLength is taken from optionsXml when the transfer starts.
     */
    private int chunkCount = 0, chunkIndex = 0, xmlLength = 0;	

	@Override
	protected final void onSessionReady() {
    	// Asks the user whether to go ahead once the session is ready. The positive button hands
    	// control to ProgramClickListener and the negative one to ExitClickListener.
    	new AlertDialog.Builder( this )
    	.setTitle(2131034142)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setMessage(2131034141)
    	
	    .setPositiveButton( 2131034143, new ProgramClickListener( this))
	    .setNegativeButton(2131034144, new ExitClickListener(this) )
	    .show();
		
	}
	
	/**
	 * Replaces the screen with the option buttons of one power level. Setting showingGrid makes
	 * the back key return to the level grid.
	 */
	final void showPowerLevel(int index){
		System.gc();
		operationComplete = true;
		showingGrid = true;
		selectedLevel = index;
		System.gc();
		String oem = this.getSecondaryVehicleInfo().getNotes();
		
		// The background follows the secondary vehicle info's notes. A null note, an empty note or
		// "1" share one image, "3" has its own, and any other value gets a third.
		if(oem != null){
			
			if((oem.equals("") || oem.equals("1"))){				
				contentLayout.setBackgroundResource(2130837649);						
			}
			else if(oem.equals("3")){				
				contentLayout.setBackgroundResource(2130837566);				
			}						
			else								
				contentLayout.setBackgroundResource(2130837517);
		}
		else				
			contentLayout.setBackgroundResource(2130837649);
		
		
		
		int numOptions = powerLevels2.get(index).getOptions().size();		
		// Centers up to six buttons that are each 9/60 of the screen width. Example: width 1200
		// gives 180-pixel buttons; four options give padding (6-4)*180/2 = 180 on the first
		// button.
		int padding = (((6 - numOptions) * ((displayMetrics.widthPixels * 9/60)))) / 2;
		int buttonWidth = displayMetrics.widthPixels * 9/60;
		int buttonHeight = displayMetrics.widthPixels * 9/60;	
		boolean needsHSV = false;		
		HorizontalScrollView hsv = new HorizontalScrollView(uiContext);
		RelativeLayout availableOptionsLayout = new RelativeLayout(uiContext);
		availableOptionsLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));		
		hsv.addView(availableOptionsLayout);	             
		// Fixed top-right button that opens ShowSelectedOptionsClickListener. It is added to
		// contentLayout even when the option row scrolls.
		ImageButtonsWithLabels button = new ImageButtonsWithLabels(this.getApplicationContext(), "",buttonWidth, buttonHeight);
		button.setImageResource(2130837544);		
		button.setScaleType(ImageView.ScaleType.FIT_START);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight) ;    	    	
    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);		 
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	button.setOnClickListener(new ShowSelectedOptionsClickListener(this));
    	contentLayout.addView(button, params);
	
		// With more than six buttons the row is wider than the screen, so it goes into the
		// HorizontalScrollView. The padding computed above would then be negative, but it is only
		// used in the non-scrolling branch.
		if(numOptions > 6){
			needsHSV = true;
		}
		
		for(int x=0;x < numOptions;x++)
		{
			RelativeLayout.LayoutParams lparams= new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);		
			String optionCode = ((SCOption) powerLevels2.get(index).getOptions().get(x)).getName();
			// Every view gets id 16384 + x whatever its name. The RIGHT_OF rule below chains each
			// button to the one before it through that id, so only the icon depends on the name.
			ImageButtonsWithLabels view = new ImageButtonsWithLabels(this.getApplicationContext(), optionCode, buttonWidth, buttonHeight);
			if(optionCode.contentEquals("RevLimit")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[4]);
			}
			else if(optionCode.contentEquals("SpdLimit")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[3]);
			}
			else if(optionCode.contentEquals("AxleRatio")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[0]);
			}
			else if(optionCode.contentEquals("Fans")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[2]);
			}
			else if(optionCode.contentEquals("TireSize")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[5]);
			}
			else if(optionCode.contentEquals("WOT12")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[6]);
			}
			else if(optionCode.contentEquals("WOT23")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[7]);
			}
			else if(optionCode.contentEquals("WOT34")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[8]);
			}
			else if(optionCode.contentEquals("WOT45")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[9]);
			}
			else if(optionCode.contentEquals("WOT56")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[10]);
			}
			else if(optionCode.contentEquals("Shift12")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[11]);
			}
			else if(optionCode.contentEquals("Shift23")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[12]);
			}
			else if(optionCode.contentEquals("Shift34")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[13]);
			}
			else if(optionCode.contentEquals("Shift45")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[14]);
			}
			else if(optionCode.contentEquals("Shift56")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[15]);
			}
			else if(optionCode.contentEquals("DOD")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[16]);
			}
			else if(optionCode.contentEquals("ShiftTorq")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[17]);
			}
			else if(optionCode.contentEquals("ShiftTorq")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[17]);
			}
			else if(optionCode.contentEquals("ShiftPress12")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[18]);
			}
			else if(optionCode.contentEquals("ShiftPress23")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[19]);
			}
			else if(optionCode.contentEquals("ShiftPress34")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[20]);
			}
			else if(optionCode.contentEquals("ShiftPress45")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[21]);
			}
			else if(optionCode.contentEquals("ShiftPres56")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[22]);
			}
			else if(optionCode.contentEquals("DPF")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[23]);
			}
			else if(optionCode.contentEquals("EGR")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[23]);
			}
			else if(optionCode.contentEquals("CAGS")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[23]);
			}
			else if(optionCode.contentEquals("HISpdFans")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[24]);
			}
			else if(optionCode.contentEquals("MedSpdFans")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[25]);
			}
			else if(optionCode.contentEquals("LOSpdFans")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[26]);
			}
			else if(optionCode.contentEquals("TCaseHIRatio") || optionCode.contentEquals("TCaseLOWRatio")){
				view.setId(16384 + x);
				view.setImageResource(optionIcons[27]);
			}						
			else{
				view.setId(16384 + x);
				view.setImageResource(optionIcons[0]);
			}		
			view.setScaleType(ImageView.ScaleType.FIT_START);
			view.setOnClickListener(clickListener);
			
			// In the non-scrolling layout, the first button is pushed in by the centering padding
			// plus 20 pixels, and later ones sit to its right.
			if(x==0 )
			{
				lparams.leftMargin = padding + 20;
				lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
			}
			else				
			{
				lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lparams.addRule(RelativeLayout.RIGHT_OF, 16384 + (x - 1));
			}		
			
			if(needsHSV){
				RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
				lparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				if(x==0)
					lparams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);					
				else
					lparams2.addRule(RelativeLayout.RIGHT_OF, 16384 + (x - 1));
				
				availableOptionsLayout.addView(view, lparams2);
   			 }
   			 else{   				 
   				 contentLayout.addView(view, lparams);
   			 }				
		}
	
		// The scroll view is one button height plus 5 pixels tall and is pinned to the bottom, so
		// the row stays where the unscrolled row would be.
		if(needsHSV){
			RelativeLayout.LayoutParams hparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight + 5);
			hparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			contentLayout.addView(hsv, hparams);
		}
		
	}
	
	/**
	 * Opens an editor for one option of the selected level. Wide numeric ranges get a
	 * ChoiceDialog, and narrow ones get a spinner listing the named values followed by every step
	 * of the range.
	 */
	final void showOptionEditor(int index, SCOption option)
	{
		
		int currentValue = this.optionsManager.getSelectedValue(option.getCode());		
		SCLimit currentLimit = (SCLimit) option.getLimits().get(0);
		String currentUnits = currentLimit.getUnits();		
		EditText optionValueText = new EditText(uiContext);		
		int selectionIndex = 0, counter = 0;
		ChoiceDialog dialog;
		com.sylano.services.xml.LimitRange range;		
		Spinner valueSelectionSpinner =  new Spinner(this);
		
		float lowerLimit = 0, steps = 0, higherLimit = 0, iteratorValue = 0;
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The step size comes from the option data. The bounds come from the first limit: a HARD
		// limit's strings are parsed, and a SOFT limit asks optionsManager for its range.
		steps = option.getData().getIncrement();		
		if(currentLimit.getType() == com.sylano.services.xml.LimitType.HARD){			
			  lowerLimit = Float.parseFloat(currentLimit.getHighLimit());
			  higherLimit =  Float.parseFloat(currentLimit.getLowLimit());
			  iteratorValue = lowerLimit;		
		}
		else if(currentLimit.getType() == com.sylano.services.xml.LimitType.SOFT){		
			range =  this.optionsManager.getLimitRange(option);
			iteratorValue =  range.minValue;
			higherLimit = range.maxValue;				
			lowerLimit = iteratorValue;
		}	    			
	    
	    int currentSelection = this.optionsManager.getSelectedValue(option.getCode());	

	    boolean isActive = true;
		Collection<SCOptionValue> values = ((SCOption) powerLevels2.get(selectedLevel).getOptions().get(index)).getValues();	
		
		// Counts the steps in the range. Example: 0 to 5 by 0.5 is 10 steps, which is not over 10,
		// so the spinner is used; 0 to 100 by 1 gives the ChoiceDialog.
		if(((higherLimit - iteratorValue)/steps) > 10){
			
			dialog = new ChoiceDialog(this, lowerLimit, higherLimit, steps);
		    dialog.setTitle("Set " + option.getCode());
		    
		    String heading = "Warning: ";
	    	
		    
			for (SCOptionValue optionValue : values)
		    {
		    	String name = optionValue.getName();		    	
		    	
		    	// heading keeps the first warning that differs from the bare "Warning: " prefix.
		    	// If none does, the heading area is hidden below.
		    	if(heading.contentEquals("Warning: ")){
		    		heading = optionValue.getWarning();		    		
		    	}
		    	
		    	// Only the value equal to the current selection is added as active, so the dialog
		    	// opens with that value marked.
		    	if(currentSelection == optionValue.getValue()){
		    		isActive = true;
		    		dialog.addChoice(name, optionValue.getValue(), isActive);
		    	}
		    	else{
		    		isActive = false;
		    		dialog.addChoice(name, optionValue.getValue(), isActive);
		    	}		    	   
		    }	    	    
		    
		    int returnedValue; 		    
		    returnedValue = currentSelection;
		    dialog.setValue(returnedValue);
		    
		    if(heading.contentEquals("Warning: ")){
		    	dialog.hideHeading();
		    }
		    else
		    {
		    	dialog.setHeading(heading);
		    }
	
			// The listener gets the option index and the dialog, so the chosen value can be stored
			// against this option.
			dialog.setPositiveListener(new ApplyOptionClickListener(this, index, dialog));
		    dialog.setNegativeListener(new DismissDialogClickListener(this, dialog));
		    dialog.show();		    
		}
		else{
			
			String heading = "Warning: ";
		    for (SCOptionValue optionValue : values)
		    {
		    	String name = optionValue.getName();		    	
		    	
		    	if(heading.contentEquals("Warning: ")){
		    		heading = optionValue.getWarning();		    		
		    	}
		    		
		    	spinnerArrayAdapter.add(name);
		    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
	    		params2.weight = 1.0f;  
		    	if(currentSelection == optionValue.getValue()){
		    		// selectionIndex is a spinner position. Named values take positions 0 to
		    		// count-1, which is why the range loop goes on counting from there.
		    		selectionIndex = counter;
		    	}
		    	counter++;
		    }
		    
		    // the range entries continue the numbering after the listed values
		    boolean firstRun;
		    // Adds each step from the lower bound while it stays within the upper bound. Example:
		    // 0, 0.5 … 5.0 adds 11 entries after the named values.
		    for(firstRun = true;firstRun;counter++){
		    	
		    	
		    	String val = Float.toString(iteratorValue);
				spinnerArrayAdapter.add(val);
				
				// Stored selections are compared at 100 times the shown value. Example: a stored
				// 250 selects the entry "2.5".
				if(currentSelection == iteratorValue*100){
		    		selectionIndex = counter;
		    	}
				iteratorValue = iteratorValue + steps;
				
				if(iteratorValue > higherLimit)
					firstRun = false;
		    }
		    
		    valueSelectionSpinner.setAdapter(spinnerArrayAdapter);
		    valueSelectionSpinner.setSelection(selectionIndex);		    
		    
		    AlertDialog dialog2 = new AlertDialog.Builder( this )
		    .setTitle("Set " + option.getCode())
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage(heading)
		    .setView(valueSelectionSpinner)
		    .setPositiveButton( "Ok", new SpinnerValueApplyListener(this, valueSelectionSpinner, index))
		    .setNegativeButton( "Cancel", new NoOpClickListener(this) )
		    .show();	
		}	    
	}
	
	@Override
	public final boolean onFileChosen(File file) {
		boolean fileChosen = false;
		String fileName = file.getName();			
		
		String unencrypted = com.sylano.utillities.StockFiles.readVerifiedContent(file, vehicleHash);
		
		if(!fileName.contentEquals("STOCK.trq") && !fileName.contentEquals("STOCK.sft") && unencrypted != null){
			if(fileName.contains(".trq"))
				torqXml = unencrypted;
			else
				transXml = unencrypted;
			
			// This tells handleDismissResponse to merge the stored fragment into the next write.
			stockDataPending = true;
			fileChosen = true;
		}
		
		// False is returned for refused files. Nothing is stored in that case.
		return fileChosen;
    }	
	
	//show the alert that listens for spinner
	final void showSortedOptionDialog(int optionCode, SCOption option){      
    	String name;   
        int optionValue =  optionsManager.getSelectedValue(option.getCode());
    	Spinner spinner =  new Spinner(this);
    	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item);
    	spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	RelativeLayout wholelayout = new RelativeLayout(context);
    	RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(50,10);
    	
    	int length = ((SCOption) powerLevels2.get(selectedLevel).getOptions().get(optionCode)).getValueCount();
    	int index = 0, position = 0;
        valueIds = new ArrayList();
        ArrayList valueList = (ArrayList) ((SCOption) powerLevels2.get(selectedLevel).getOptions().get(optionCode)).getValues(); 
          
        String heading = "";
		ArrayList<SCOptionValue> rList = new ArrayList<SCOptionValue>();
		rList.addAll(valueList);
		Collections.sort(rList, new OptionValueComparator(this));		
		Iterator iter2 = rList.iterator();	
		
		while(iter2.hasNext()){
			SCOptionValue optionValue2 = (SCOptionValue)iter2.next();
			name = optionValue2.getName();		
			// Each pass overwrites heading, so the last sorted value's warning is shown. An empty
			// warning leaves just "Warning: ", which is turned into "Warning: None" below.
			heading = ("Warning: " + optionValue2.getWarning());
			spinnerArrayAdapter.add(name);
			valueIds.add(Integer.valueOf(optionValue2.getValue()));
			
			// position ends at the last sorted entry whose value equals the current selection. It
			// stays 0 when none matches.
			if(optionValue2.getValue() == optionValue){
				position = index;				
			}
			
			index++;				                  
		}
		
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setSelection(position);			
		spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		
		if (heading.contentEquals("Warning: ")){
			heading = "Warning: None";
		}
		
		AlertDialog dialog3 = new AlertDialog.Builder( this )
    	.setTitle("Set " + option.getName())
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setMessage(heading)
    	.setView(spinner)
    	.setPositiveButton( "Ok", new SpinnerApplyListener(this, spinner, option.getName(), optionCode))
    	.setNegativeButton( "Cancel", new IgnoreClickListener(this) )
    	.show();    	    	
    }
	
	@Override
    public final void handleDismissResponse(Message message)
    {
    	if(message != null){
    		super.handleDismissResponse(message);
    		if(this.readAfterLoad && (message.arg1 == 21982) && (message.arg2 == 10)){
    			 this.createConnectingDialog();
    			 this.readAfterLoad = false;		 
	    		}
	    		else if(readingVehicle && (message.arg1 == 21982) && (message.arg2 == 2)){
	    			readingVehicle = false;
	    			showProgress(100.0F, "Function Completed");
	    			removeProgressBar();
	    			try
	                {
	    				statusView.setText("Requesting Vehicle Options");
	    				this.commService.pause();	                		
	                }
	                catch (RemoteException localRemoteException)
	                {
	                    localRemoteException.printStackTrace();
	                }
	    		}
	    		else if(writingOptions && (message.arg1 == 21982) && (message.arg2 == 13)){	    			
	    			operationComplete = false;
	    			transferActive = false;
	    			writingOptions = false;	    			
	    			optionsXml = null;	    			
	    			if(stockDataPending){
	    				stockDataPending = false;
	    				String fullXml;
	    				
	    				try {
							// Short pause before the second write starts.
							Thread.sleep(500);
						} catch (InterruptedException e) {							
							e.printStackTrace();
						}
	    				
	    				// Wraps whatever onFileChosen stored, transmission first and then torque,
	    				// in one SCXML document. The fragments are cleared so that they are sent
	    				// only once.
	    				fullXml = "<SCXML Version=\"1.00\" OEM=\"Dodge\" Type=\"Options\">";
	    				
	    				if(transXml != null){
	    					fullXml += transXml;
	    				}
	    				if(torqXml != null){
	    					fullXml += torqXml;
	    				}
	    				
	    				fullXml += "</SCXML>";
	    				
	    				transXml = null;
	    				torqXml = null;
	    				optionsXml = fullXml;
	    				statusView.setText("Writting Advanced Options");
	    				try
		                {   
		                		
		                	commService.setUnitLabel(optionsXml);
		                }
		                catch (RemoteException e)
		                {
		                    e.printStackTrace();
		                }
		    				    				
	    				// Re-arms the chunked transfer, so the merged XML is sent by the next idle
	    				// message just like the first write.
	    				transferActive = true;
	    			}
	    			else if((message.arg1 == 21930) && (message.arg2 == 13)){
	    				//do nothing
	    			}
	    			else{
	    				if(!suppressProgress)
	    					statusView.setText("Building File");
	    				
	    				try
		                {
		                	this.commService.reset();
		                	buildingFile = true;
		                }
		                catch (RemoteException localRemoteException)
		                {
		                    localRemoteException.printStackTrace();
		                }
	    			}
	    		}
	    		else if(writeAfterReset && (message.arg1 == 21982) && (message.arg2 == 13)){	    			
	    			writingOptions = true;	
	    			writeAfterReset = false;
	    					
	    			// This branch follows resetOptions: once the reset is confirmed, the options
	    			// XML is rebuilt and written.
	    			optionsXml = optionsManager.toXml();
		    		
		    		try
		            {	    			
		            	operationComplete = false;	            	
		            	statusView.setText("Writing Options");
		            	Thread.sleep(300);
		                this.commService.selectProfile(optionsXml); 
		                resetContentView();
		                transferActive = true;
		            }
		            catch (Exception e)
		            {
		                e.printStackTrace();
		            }	    			
	    		}
	    		
	    	    else if((message.arg1 == 21982) && (message.arg2 == 3)){
	    			buildingFile = false;
	    			if(!suppressProgress)
	    				showProgress(0.0F, "");
	    			
	    			try
	                {
	    				if(!suppressProgress)
	    					statusView.setText("Programming");
	                	this.commService.save();
	                	this.programming = true;	
	                	
	                }
	                catch (RemoteException localRemoteException)
	                {
	                    localRemoteException.printStackTrace();
	                }
	    		}
	    		else if(programming){
	    			programming = false;
	    			operationComplete = true;
	    			if(!suppressProgress)
	    				showProgress(100.0F, "Programming Completed");
	    			
	    			try {
	    				Thread.sleep(1000);
	    				
	    				if(!suppressProgress){
	    					contentLayout.removeAllViews();
	    					finish();
	    				}
	    				else
	    					suppressProgress = false;
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	    			
	    		}
	    	}
    }
	
	@Override
	public final void showInfoMessage(Message message){
		if(message != null){
			if(alertDialog != null){
				alertDialog.dismiss();
			}
			String text = message.getData().getString(MessageType.MESSAGE.name());
			
			if(text.contains("Please Wait") && isVisible()){
				ProgressDialog waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(text);
				waitDialog.setIndeterminate(true);
				waitDialog.setCancelable(false);
				waitDialog.show();
				alertDialog = waitDialog;
			}
			else{
				if(progressBar != null && !suppressProgress){
					//while the progress bar is still running show the message on it
					if((int) progressBar.getValue() < 100){
						if(progressBar != null){
							showProgress(progressBar.getValue(), text);
						}
						alertDialog = null;
						return;
					}
					contentLayout.removeView(progressBar);
					removeProgressBar();
				}
				super.showInfoMessage(message);
			}
		}
	}
    
    @Override
    public final void handleProgress(Message message){
    	
    	if(visible){
    		
    		if(suppressProgress){
    			super.handleProgress(message);
    		}
    		else{    		    		
        		String s;           		
        		        		
        		if(progressBar == null){
        			Rect bounds = new Rect();        			
        	    	bounds.top = 0;
        	    	bounds.left = 0;
        	    	// The bar is 75% of the screen width. Its drawing bounds are a third of the
        	    	// height, and its layout box is half. Example on 1280x800: 960 wide, bounds
        	    	// bottom 266, box 400 tall.
        	    	bounds.right = (int)(displayMetrics.widthPixels * 0.75F);
        	    	bounds.bottom = displayMetrics.heightPixels/3;
        	    	this.progressBar = new scprogress_bar(getApplicationContext(), bounds);
        			RelativeLayout.LayoutParams progressBarParams =  new RelativeLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.75F), displayMetrics.heightPixels/2);		 	
        		
        			progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        		
        			this.contentLayout.addView(progressBar, progressBarParams);
        			showProgress(0.0F, "Initializing. Please Wait");
        			
        			s =  message.getData().getString(MessageType.STATUS.name());
        			
        			if ((s != "") && (s != null))
                		this.progressBar.setValue(0.0F, s);
        		}
        		else{      		      			      			
        			if(message != null){       		
        				
        					// arg2 is used directly as the progress value.
        					int current =  (int) message.arg2;
                			
                			showProgress(current, message.getData().getString(MessageType.STATUS.name()));
        			}
        		}    		
    		}
    	}
    }
	
	@Override
	protected final void onDeviceMessage(Message message) {
		boolean connected = refreshDeviceState();
		try
		{
			if(connected){
				switch(message.arg1){
					case 2:
						commService.clear();
						break;
					case 3:
						commService.reset();
						break;
					case 4:
						commService.save();
						break;
					case 13:
						switch(message.arg2){
							case 5:
								commService.flush();
								break;
							case 9:
								commService.selectProfile(optionsXml);
								break;
							// Code 10 is accepted without sending anything.
							case 10:
								break;
							// 28672 resends the whole XML through setSource, the same call that
							// opens a transfer in onIdleMessage.
							case 28672:
								commService.setSource(optionsXml);
								break;
							default:
								// The arg2 codes above 28672 encode a chunk number as 28672 + n,
								// so a resent chunk is rebuilt from optionsXml using index n, as
								// the same 4096-character slice sent in onIdleMessage.
								int resendIndex = message.arg2 - 28672;
								int sliceStart = (resendIndex - 1) * 4096;
								int sliceEnd = Math.min(sliceStart + 4096, optionsXml.length());
								commService.setPidLabel(resendIndex, optionsXml.substring(sliceStart, sliceEnd));
								break;
						}
						break;
					default:
						break;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected final void handleStatusResponse(Message message) {
		super.handleStatusResponse(message);
		vehicleInfo3 = this.getSecondaryVehicleInfo();
		try
		{
			commService.load();
			readAfterLoad = true;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onFunctionComplete(Message message) {
		super.onFunctionComplete(message);
	}
	
	@Override
	public final void onIdleMessage(Message message) {
		if((message.arg1 == 13) && (message.arg2 == 21930)){	    			
    	
			try
            {
				if(transferActive){ //start sending the options xml in 4096 character chunks
					Thread.sleep(200);
					xmlLength = optionsXml.length();
					// Always one more than the whole 4096-character blocks. Example: 10000
					// characters gives 3 chunks: 0-4096, 4096-8192 and 8192-10000. An exact
					// multiple such as 8192 gives a third chunk that is empty.
					chunkCount = (xmlLength/4096) + 1;
					chunkIndex = 1;
					commService.setSource(optionsXml);
					chunkSending = true;
					transferActive = false;
				}
				else if(chunkSending){
					int start, end;
					
					start = (chunkIndex-1) * 4096;
					end = start + 4096;
					
					if(end > xmlLength)
						end = xmlLength;
					
					String partial = optionsXml.substring(start, end);
					commService.setPidLabel(chunkIndex, partial);
					
					chunkIndex++;
					
					// Once the last chunk is sent, writingOptions lets the 21982/13 dismiss reply
					// move on to the reset or the stock-data write.
					if(chunkIndex > chunkCount){
						writingOptions = true;	
						chunkSending = false;
					}
				}
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            } catch (InterruptedException e) {			
				e.printStackTrace();
			}  			
    	}
    	else{
    		super.onIdleMessage(message);
    	}
	}	
	
	@Override
	protected final void handleOptionSettings(Message message) {
		super.handleOptionSettings(message);
		screenMode = modeThree;
		sendCloseWheel();
	}
	
	@Override
	public final void onWaiting(Message message) {
		int start, end;
		// Chunks are sent only while writingOptions is false. The inner check also requires a
		// chunked transfer to be in progress.
		if(!writingOptions){
			if((message.arg1 == 21930) && (message.arg2 == 13)){
				if(chunkSending){
					//send next chunk
					start = (chunkIndex-1) * 4096;
					end = start + 4096;
					if(end > xmlLength) 
						end = xmlLength;
					String partial = optionsXml.substring(start, end);
					try {
						commService.setPidLabel(chunkIndex, partial);
					} catch (RemoteException e) {					
						e.printStackTrace();
					}
					
					chunkIndex++;
					
					if(chunkIndex > chunkCount){
						writingOptions = true;	
						chunkSending = false;
					}
				}
			}
		}
	}	
	
    @Override
    protected final void handleShiftPoints(Message message){
    	boolean success = true;
    	
    	super.handleShiftPoints(message);    	
   
    	Bundle bundle = message.getData();
        bundle.setClassLoader(this.getClassLoader());
        String xmlResponse = bundle.getString("com.sylano.services.xml.ExtraXmlObject");        	
        
        String vin = this.getVehicleInfo().getVin();
		if(vin != null){
			// This local hash shadows the field. It is computed the same way as in checkStockData,
			// so the files land in the folder that method looks in.
			String vehicleHash = Integer.toHexString(vin.hashCode());

			//write to SD
			try{ 
				if(com.sylano.utillities.StorageHelper.isExternalStorageMounted() ){
					StockFiles.writeStockFile(vehicleHash, "STOCK.adv",  xmlResponse, true);

					int transStart, torqStart, transEnd = -1, torqEnd = -1;

					transStart = xmlResponse.indexOf("<Options Type=\"TransShifts\"");							

					//shift data ends where the torque management data starts, or at the end of the document.
					transEnd = xmlResponse.indexOf("<Options Type=\"TorqMngmt\"");
					if(transEnd == -1)
						transEnd = xmlResponse.indexOf("</SCXML");
					// Example: in "<SCXML…><Options Type="TransShifts"…>A<Options
					// Type="TorqMngmt"…>B</SCXML>", STOCK.sft gets the TransShifts tag through A,
					// and STOCK.trq gets the TorqMngmt tag through B.
					if(transStart != -1 && transEnd != -1){
						StockFiles.writeStockFile(vehicleHash, "STOCK.sft",  xmlResponse.substring(transStart, transEnd), true);
					}    					

					////grab torq managment data
					torqStart = xmlResponse.indexOf("<Options Type=\"TorqMngmt\"");
					torqEnd = xmlResponse.indexOf("</SCXML");
					if(torqStart != -1 && torqEnd != -1){
						StockFiles.writeStockFile(vehicleHash, "STOCK.trq",  xmlResponse.substring(torqStart, torqEnd), true);
					}
				}
				else
					success = false;
			}
			catch(Exception e){
				// Any failure while writing, including unmounted storage, skips the dialog below
				// so the user is not offered data that may be incomplete.
				success = false;
			}
    		
			if(success)    					
				new AlertDialog.Builder( this )
				.setTitle("New Stock Data has Been Downloaded")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Open To Adjust ?")
				.setPositiveButton( "Ok", new ShiftPointsLauncher(this, vehicleHash) )
				.setNegativeButton( "Cancel", new NeutralClickListener(this) )
				.show();   		
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onBackPressed() {		
		
		if(showingGrid){
			sendCloseWheel();
			showingGrid = false;
		}
		else			
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		context = this.getApplicationContext();
		
		System.gc();		
		uiContext = this.getApplicationContext();
		setContentView(2130903077);   
		
		statusView = (TextView) findViewById(R.id.textView1);
		statusView.setText("Connecting to the Vehicle");
		
		displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        contentLayout = (RelativeLayout) findViewById(R.id.tuningLayout);
        this.showProgress(0.0F, "Initializing ... Please wait");
        this.registerReceivers();        

	}
	@Override
    protected void onPause()
    {
    	// If the grid was never built, powerLevels2 is null and the first call throws. The catch
    	// still lets super.onPause run, but the later fields stay as they were.
    	try
    	{    		
    	
    	powerLevels2.clear();
    	vehicleInfo3 = null;
    	statusDialog = null;
    	connectingDialog = null;
    	powerLevelsData = null;    	
    	optionsManager = null;
    	levelButtons.clear();
    	levelButtons = null;
    	
    	if(valueIds != null)
    	 valueIds.clear();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	} 
    	
    	super.onPause();
    }
	
	@Override
    public void onStop()
    {
		super.onStop();
		// Every stop ends the activity, so a return to it starts the flow again from onCreate.
		finish();		
    }
	
	/**
	 * Rebuilds the grid of enabled power levels from fresh level data, with an extra Quick Option
	 * button when quick options exist. Each call also creates a new optionsManager.
	 */
	final void sendCloseWheel(){		
	    operationComplete = true;
	    System.gc();
	    int x, c = 0;	    
	    int width = displayMetrics.widthPixels;
	    contentLayout.removeAllViews();
	    contentLayout.setBackgroundResource(2130837555);    	
	    statusView.setText("Select Tuning Option");
	    contentLayout.addView(statusView);
	    powerLevels2 = this.getPowerLevels().getLevels();
	    quickOptions = this.getPowerLevels().getLevelArray();
	    int levels = powerLevels2.size();
	    
	    for(x=0;x < levels;x++)
	    {
	    	if(((SCPowerLevel)powerLevels2.get(x)).isEnabled())
	    		c++;
	    }

	    // The grid's side margins are the width split into enabled levels plus 3. Example: 1080
	    // pixels with 4 enabled levels gives 154-pixel margins.
	    width = (displayMetrics.widthPixels/(c+3));

	    optionsManager = new com.sylano.services.xml.PowerLevelConfig(this.getPowerLevels());
	    // vehicleInfo3 is set in handleStatusResponse, which must run before this.
	    vehicleInfo3.getStatus();

	    GridView gridView = new GridView(uiContext);
	    int cols = c;	    
	    // Four or more levels are laid out in two rows. Example: 5 gives 3 columns and 6 gives 3;
	    // 9 or more is capped at 4. Fewer than 4 stay in one row.
	    if(cols >= 4){
	    	
	    	if(cols%2 != 0)
	    		cols = (cols/2)+1;
	    	else
	    		cols = cols/2;
	    	
	    	if(cols > 4)
	    		cols = 4; 
	    }

	    gridView.setNumColumns(cols);
	    int buttonWidth = displayMetrics.widthPixels * 9/50;
	    // Two rows of buttons share the screen height minus 170 pixels. Example: 800 gives
	    // 315-pixel buttons.
	    int buttonHeight = (displayMetrics.heightPixels - 170)/2;	    
	    ViewListAdapter listAdapter = new ViewListAdapter(this);	
	    levelButtons = new ArrayList();
	    int buttonIndex = 0;
	    	    
	    for(x=0;x < levels;x++)
	    {
	    	String levelName = powerLevels2.get(x).getName();
	    	if(powerLevels2.get(x).isEnabled())
	    	{	    		
		   		 ImageButtonsWithLabels view = new ImageButtonsWithLabels(this.getApplicationContext(), levelName, buttonWidth, buttonHeight);
		   		 // The tests run in order, so a name containing "Performance" wins over later
		   		 // matches. An exact "Stock" is tested before names that merely contain "Stock".
		   		 if(levelName.contains("Performance")){		   			
		   			 view.setImageResource(levelIcons[0]);
		   		 }
		   		 else if(levelName.contains("Mileage")){		   			
		   			 view.setImageResource(levelIcons[1]);
		   		 }
		   		 else if(levelName.contains("Tow")){		   			
		   			 view.setImageResource(levelIcons[2]);
		   		 }
		   		 else if(levelName.contains("87")){		   			
		   			 view.setImageResource(levelIcons[3]);
		   		 }
		   		 else if(levelName.contains("Crawl")){			   			 
		   			 view.setImageResource(2130837518);
		   		 }
		   		 else if(levelName.equals("Stock")){			   			 
		   			 view.setImageResource(2130837642);
		   		 }
		   		 else if(levelName.contains("Stock")){		   			 
		   			 view.setImageResource(2130837636);
		   		 }
		   		 else{		   			
		   			 view.setImageResource(levelIcons[0]);
		   		 }		   		 
		   		 view.setScaleType(ImageView.ScaleType.FIT_START);
		   		 // Level buttons are numbered from 12288 by enabled position. Skipped levels leave
		   		 // no gaps.
		   		 view.setId(12288 + buttonIndex);
		   		 
		   		levelButtons.add(view);
		   		buttonIndex++;
	    	}
	   }
	   
	   if(quickOptions != null && !quickOptions.isEmpty()){
			 ImageButtonsWithLabels view = new ImageButtonsWithLabels(this.getApplicationContext(), "Quick Option", buttonWidth, buttonHeight);   		
			 view.setImageResource(levelIcons[0]);
			 // This id is 60 above the level-button base, so it stays clear of the level ids while
			 // fewer than 60 levels are enabled.
			 view.setId(12348);
			 view.setScaleType(ImageView.ScaleType.FIT_START);  	   		 
	   		 levelButtons.add(view);	    		
		}
   
	   	gridView.setOnItemClickListener(new OptionItemClickListener(this));	    
	    gridView.setAdapter(listAdapter);	    
	    RelativeLayout.LayoutParams gridParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		 	
		gridParams.topMargin =  80;
		gridParams.leftMargin = width;
		gridParams.rightMargin = width;
		gridParams.bottomMargin = 45;
		gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridView.setGravity(Gravity.CENTER);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);		
		
		contentLayout.addView(gridView, gridParams);
		
		if(!tuningNoticeShown){
			//show the current tunning option
			new AlertDialog.Builder( this )
		    .setTitle("Current Tuning Option")
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage(optionsManager.describeActive())
		    .setPositiveButton( "Ok", null)
		    .show();
			
			tuningNoticeShown = true;
		}
	}
	
	/**
	 * Starts an options write: the XML is rebuilt from optionsManager and selectProfile is
	 * requested. transferActive makes the next idle message send the chunks.
	 */
	final void getAdSwitchMap()
    {
    	
    	optionsXml = optionsManager.toXml();
		
		try
        {	    			
        	writingOptions = true;	
        	operationComplete = false;	    				
        	statusView.setText("Writing Options");
            this.commService.selectProfile(optionsXml);   
            resetContentView();
            this.transferActive = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // The Quick Option write (ApplyOptionListener) follows getAdSwitchMap step by step.
    final void selectionIsOK(){
    	// The first step of getAdSwitchMap on its own.
    	writingOptions = true;
    }
    
    final void waitComplete2(){
    	// The last step of getAdSwitchMap on its own. It arms the chunked transfer for the next
    	// idle message.
    	this.transferActive = true;
    }
    
    final void updateUI(){
    	resetContentView();
    }
    
    /**
     * Flushes the service before a write. writeAfterReset makes the flush's dismiss reply rebuild
     * the options XML and write it.
     */
    final void resetOptions()
    {
    	try
        {	    			
        	this.commService.flush();
        	statusView.setText("ResetingOptions Options");	          
        	writeAfterReset = true;
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        	
    }
}
