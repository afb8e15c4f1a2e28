/*
 * Activity that lists the current vehicle's service items colored by how close each is to due,
 * lets the user edit an item's interval and active flag, and shows a live odometer from DAQ PID
 * values. createConnectingDialog does the setup: it binds MMService, loads or creates the vehicle
 * row, fills the ServiceListAdapter and wires listener classes, several of which call back into
 * saveServiceItem. onPidValue turns raw odometer readings into the calibrated reading and repaints
 * the list. The value -999999 marks an odometer that is not yet known, both here and in vehicle
 * rows.
 */
package com.sylano.apps.maintenancemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylano.services.comm.SCDAQConfig;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.services.xml.SCVehicleInfo;
import com.sylano.vivid.DAQBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class MaintenanceManager extends DAQBase {

	//Important Members ... 
	boolean      bound = false;  
   	SCVehicleInfo vehicleInfo2 = null;
	/**
	 * odometer holds the clamped raw PID value, currentOdometer the calibrated reading shown to
	 * the user, and lastShownOdometer the reading last pushed to the adapter; -999999 means none
	 * yet.
	 */
	double       odometer = -999999,
				 currentOdometer = -999999,
				 lastShownOdometer = -999999;

	Vehicle  vehicle = null;
	
    VehicleServiceItem selectedItem = null;

	/**
	 * Set when the threshold changes so the next odometer value repaints the list even if the
	 * reading itself has not moved.
	 */
	protected boolean refreshPending = false;

	/**
	 * 1 is the normal start; 2 comes from a new vehicle or a notification tap and makes
	 * createConnectingDialog open the odometer calibration dialog.
	 */
	int dialogMode = 1;
	
	//--------------------------------------------------------------------
	// Stuff we need to make the activity a service client bound via AIDL
	//--------------------------------------------------------------------	
	IMMService serviceCallback = null;	
	// Defines callbacks for service binding, passed to bindService()
    protected ServiceConnection serviceConnection2 = new MMServiceConnection( this );

    
    private void bindMmService()
    {
    	boolean success = true;
    	   	
		// Once a binding succeeded, repeated calls do nothing until onPause clears bound.
		if ( bound )
		    return;

		//Force the service to start if not already started ...
		Intent intent2 = new Intent(this, MMService.class);
		// An explicitly started service keeps running after the activity unbinds, which a
		// BIND_AUTO_CREATE binding alone would not do.
		startService( intent2 );

		try 
		{
		    // Blocks the calling thread for half a second before binding.
		    Thread.sleep(500);
		}
		catch (InterruptedException e) 
		{
		    e.printStackTrace();
		}
		    
		intent2 = new Intent(this, MMService.class);
		success = bindService( intent2, serviceConnection2, Context.BIND_AUTO_CREATE );
		
		// bound records only whether bindService accepted the request.
		bound = success;
    }
    
    
	/**
	 * Saves the current DAQ configuration to the state file.
	 */
	private boolean saveState() 
	{
		
		boolean success = true;
		
		// While PIDs are still being fetched nothing is written and the call reports success.
		if ( waitingForPids ) return true;
		
		try {
			
			if ( config == null ) //We might get in a state where config is null, and we don't want to crash the program.
				config = new SCDAQConfig();
			
			// The config is flattened to Parcel bytes, which are then written as one serialized
			// byte array to the private file "MaintenanceManagerState", replacing its previous
			// contents.
			Parcel parcel = Parcel.obtain();
			parcel.writeParcelable(config, 0);
			byte[] bytes = parcel.marshall();
		
			FileOutputStream fos = openFileOutput( "MaintenanceManagerState", Context.MODE_PRIVATE );
			ObjectOutputStream os = new ObjectOutputStream( fos );
			
			os.writeObject(bytes);
			os.close();

		} catch ( IOException ex ) {
			// Write failures surface only through the return value.
			success = false;
			ex.printStackTrace();
		}                                   
		
		return success;
	}

    /**
     * Looks up the "Vehicle Speed" and "Odometer" PIDs by name, storing their codes in pids[0] and
     * pids[1] and adding their config PIDs; a PID that is not found leaves its slot unchanged, and
     * slot 2 of the three-slot array from createConnectingDialog stays -1. The config is applied
     * once after both lookups.
     */
    private void configurePids( int[] pids )
    {
    	String[] names = { "Vehicle Speed", "Odometer" };
       	
    	for ( int i = 0; i < names.length; i++ )
    	{
    		SCDAQPid pid = findPidByName( names[ i ] );
    		if ( pid != null )
    		{
    			pids[ i ] = pid.getPidCode();
    			config.addPids( pid.getConfigPids() );
    		}
    	}    
    	applyConfig();
    }
    

	@Override
	protected final void onPidValue( SCDAQPid pid, double val ) 
	{	
		// 0x4F44 is the service id of the odometer PID; values of every other PID are ignored
		// here.
		if ( pid.getServiceId() == 0x4F44 ) { //Odometer ...

			if ( odometerView != null )
			{
				odometer = clampToLimit( val, pid );

				// Without a calibrated base odometer (still -999999) nothing is shown.
				if ( (vehicle != null) && ( vehicle.odometer > -999999 ) )
				{
					// Calibrated reading = raw × adjustmentFactor + base; e.g. raw 120.0, factor
					// 1.0 and base 30,000 give 30,120.0.
					currentOdometer = ( odometer * vehicle.adjustmentFactor ) + vehicle.odometer;
					
					odometerView.setText( String.format("%10.1f", currentOdometer ) );
					
					 //Only need to change the list if there has been a change in the odometer reading ...
					if ( ( adapter != null ) && ((currentOdometer != lastShownOdometer) || refreshPending) )
					{
						// The list repaints only when the reading changed or a threshold change is
						// pending; the shown value is then recorded and the pending flag cleared.
						adapter.odometer = currentOdometer;
				        
				        adapter.threshold = vehicle.threshold;
				       
				        adapter.notifyDataSetChanged();
				        lastShownOdometer = currentOdometer;
				        
				        refreshPending = false;
					}
				}
			}
		}
	}

	
    protected final void applyThreshold()
    {
    	if ( (vehicle == null) || (thresholdInput == null) ) return;
		String text = thresholdInput.getText().toString();
    	
		// Empty text leaves the threshold unchanged.
		if ( text.length() > 0 )
    	{
    		// Non-numeric text throws NumberFormatException here and is ignored.
    		int threshold;
    		try {
    			threshold = Integer.parseInt( text );
    		} catch ( NumberFormatException nfx ) {
    			return;
    		}
    		
    		// Accepts 0 to 999,998; any other value is ignored without a message.
    		if ( ( threshold >= 0 ) && (threshold < 999999) )
    		{
    			// Forces the next odometer update to repaint with the new threshold band; startDaq
    			// stores the threshold in the vehicle row.
    			refreshPending = true;
    			
    			vehicle.threshold = threshold;
    			startDaq();
    		}
    	}
    }
		
	@Override
	protected final void stopDaq() 
	{
		// Stopping acquisition here only persists the current config.
		saveState();		
	}
	
	@Override
	protected final void applyConfig() {
		try {
			// Sends the config to the comm service only when it holds at least one PID; any
			// exception, including one from the service, becomes a toast instead of propagating.
			if ( config.getPidCount() > 0 )	{ 	
				if ( config == null )
					config = new SCDAQConfig();
				else
					commService.applyConfig( config );		
			}
		} catch (Exception ex) {
			Toast.makeText(this, "An exception occurred when Configuring DAQ.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected final void resetGauges() {
		
	}
	
	/**
	 * Shows the due odometer of the selected item: last service + interval, e.g. 30,000 + 5,000 =
	 * 35,000.0.
	 */
	protected final void showDueOdometer()
	{
		// selectedItem must already be set; VehicleItemClickListener sets it before calling this.
		double due =  selectedItem.lastServiceOdometer + selectedItem.interval ;
		dueText.setText( String.format( "%10.1f", due ) );		
	}

	protected ServiceListAdapter adapter;
 	
	@Override
	protected final void createConnectingDialog()
	{
		
		// Setup waits for the PID list; an empty or missing list returns before binding or loading
		// anything.
		if ( ( pids == null ) || pids.isEmpty() )
			return;

		bindMmService();

		// Every run uses this fixed VIN, so the same vehicle row is found or created each time.
		String vin = "DUMMYVINFORNOW123";
		
		if ( vin.length() > 0 )
		{
			// Same sequence as MMService.selectVehicle: clear the current flag, find or insert by
			// VIN, then mark the vehicle current and store it.
			MaintenanceDatabase.vehicleRepository.clearCurrent();			
			
			vehicle = MaintenanceDatabase.vehicleRepository.findByVin( vin );			
	    	if ( vehicle == null )
	    	{			    		
	    		MaintenanceDatabase.vehicleRepository.insert( vin, "New Vehicle", -999999.0, 1.0, -999999.0 );
	    		vehicle = MaintenanceDatabase.vehicleRepository.findByVin( vin );
	    		// A newly inserted vehicle has no base odometer yet, so dialogMode 2 opens
	    		// calibration further down.
	    		dialogMode = 2;
	    	} 			
	    	
	    	if ( vehicle != null )
	    	{
	    		vehicle.isCurrent = true;
	    		MaintenanceDatabase.vehicleRepository.update( vehicle );
	    		
	    		// Drops readings taken for any previously loaded vehicle.
	    		odometer = -999999;
	    		currentOdometer = -999999;
	    		
	    		itemList = (ListView) findViewById( R.id.itemList );
	    		adapter = new ServiceListAdapter( this );
	    		
	        	adapter.setDropDownViewResource(R.layout.vehicleserviceline);
	        	itemList.setAdapter(adapter);
	 
	        	// Fills the adapter with this VIN's service items through a VIN where clause.
	        	MaintenanceDatabase.serviceRepository.loadVehicleServiceItems(adapter, "VIN=\"" + vin + "\"", vin, 0);
	    		
	    		if ( vehicle != null )
	    		{
	    			if ( enabledToggle != null ) enabledToggle.setChecked( vehicle.active );
	    			if ( thresholdInput != null ) thresholdInput.setText( vehicle.threshold.toString() );
	    		}
	    		
	    		// Listeners are wired only for views present in the layout; each one calls back
	    		// into this activity.
	    		if ( itemList != null ) itemList.setOnItemClickListener( new VehicleItemClickListener( this ) );
	    		if ( activeToggle != null ) activeToggle.setOnCheckedChangeListener( new CheckedChangeListener( this ) );
	    		if ( intervalInput != null )
	    		{
	    			intervalInput.setOnFocusChangeListener( new FocusChangeListener( this ) );
	    			intervalInput.setOnKeyListener( new EnterKeyListener( this ) );
	    		}
	    		if ( saveButton != null ) saveButton.setOnClickListener(new SaveClickListener( this ) );
	    		
	    		if ( enabledToggle != null ) enabledToggle.setOnCheckedChangeListener( new EnabledToggleListener( this ) );
	    		if ( thresholdInput != null ) 
	    		{
	    			thresholdInput.setOnFocusChangeListener( new ThresholdFocusListener( this ) );
	    			thresholdInput.setOnKeyListener( new KeyListener( this ) );
	    		}
	    		
			   	if ( dialogMode == 2 )
		   		{
			   		showDialog( 1 ); //Odometer calibration dialog ...
		   		}		    		
	    	}
		}
		
	    // When refreshDeviceState reports false, the user is told to connect the Bluetooth tuner.
	    if ( refreshDeviceState() )
	    {
			//Make sure we have some PIDs to work with ...
		    if ( (pids != null) && !pids.isEmpty() )
		    {
			    // PIDs are configured only once; a config that already holds PIDs is kept.
			    if ( config.getPidCount() <= 0 )
			    	configurePids( new int[] { -1, -1, -1 } );
		    } else {
				Toast.makeText(this, "No pids in pid list.", Toast.LENGTH_LONG).show();
		    }
	    } else {
	    	Toast.makeText(this, "BlueTooth not connected.\nMake sure tuner is plugged in and connected.", Toast.LENGTH_LONG).show();
	    }			    
	}

	protected final void saveServiceItem()
	{
		// Does nothing until an item is selected and the database and all editing views exist.
		if ( (database == null) 
				|| (selectedItem == null)
				|| (activeToggle == null)
				|| (intervalInput == null)
				|| (dueText == null) )
			return;

		selectedItem.active = activeToggle.isChecked();

		// If the interval text is not an integer, the display and service refresh are skipped, but
		// the row below is still written with the item's previous interval.
		try {
			Integer interval = Integer.parseInt( intervalInput.getText().toString() );
			selectedItem.interval = interval;
			showDueOdometer();
			if ( adapter != null )
				adapter.notifyDataSetChanged();

			
			requestPids();			

		} catch ( Exception nfx ) {
		}

		VehicleServiceItemTable serviceTable = MaintenanceDatabase.serviceRepository;
		String vin = selectedItem.vin;
		int serviceId = selectedItem.serviceId;
		int interval = selectedItem.interval;
		int active = selectedItem.active ? 1 : 0;
		Double lastServiceOdometer = selectedItem.lastServiceOdometer;

		ContentValues values = new ContentValues();
		values.put( "VIN", vin );
		values.put( "ServiceId", Integer.valueOf( serviceId ) );
		values.put( "Interval", Integer.valueOf( interval ) );
		values.put( "Active", Integer.valueOf( active ) );
		values.put( "LastServiceOdometer", lastServiceOdometer );
		// Updates the single row keyed by VIN and ServiceId with the item's current values.
		serviceTable.update( values, "VIN=\"" + vin + "\" AND ServiceId=" + serviceId );

	}

	protected final void requestPids()
	{
		// With no service callback this does nothing; remote failures are ignored.
		if ( serviceCallback != null )
		{
			try {
				serviceCallback.refresh();
			} catch (RemoteException e) {
			}
		}
	}

	protected final void startDaq()  
	{
		//We don't do vehicleServiceItemFactory.setThreshold( threshold );
		// we only do it when we navigate to a new item.
		
		if ( vehicle != null && database != null )
		{
			// Writes the in-memory vehicle, including any new threshold, to its row before asking
			// the service to refresh.
			MaintenanceDatabase.vehicleRepository.update( vehicle );
			
			requestPids();			
		}
	}

	
	protected EditText thresholdInput;
	protected Button saveButton;
	protected ToggleButton activeToggle;
	protected TextView selectedLabel, odometerView, dueText;  
    protected ToggleButton enabledToggle;
    
    protected EditText odometerInput, intervalInput;	
    
    protected MaintenanceDatabase database;
    
    protected ListView itemList;
    
    private AbsoluteLayout layout;
    
    private LayoutInflater inflater;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if ( intent != null )
        {
        	Bundle extras = intent.getExtras();
        	// Notification taps carry 1 or 2 here (see MMService.updateNotification); without the
        	// extra the mode stays 1.
        	if ( extras != null )
        		dialogMode = extras.getInt( "comm.sylano.apps.maintenancemanager.notificationtype" , 1 ); 
        	    	
        }

        //Initialize the DB ...
        database = MaintenanceDatabase.getInstance( getApplicationContext() );
        
        setContentView(R.layout.activity_maintenancemanager);

        layout = (AbsoluteLayout)findViewById( R.id.layout1 );
        inflater = ( LayoutInflater ) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        enabledToggle = (ToggleButton)findViewById( R.id.enableToggle );
        odometerView = (TextView)findViewById( R.id.odometer );

		thresholdInput = (EditText)findViewById( R.id.threshold );
		intervalInput = (EditText)findViewById( R.id.selectedInterval );
     	dueText = (TextView)findViewById( R.id.dueText );
    	saveButton = (Button)findViewById( R.id.saveButton );
    	activeToggle = (ToggleButton)findViewById( R.id.active );
		selectedLabel = (TextView)findViewById( R.id.selectedLabel );
		
		Toast.makeText(this, "Connecting to Service, Please wait...", Toast.LENGTH_LONG).show();

		
    }
	
	
	@Override
    protected Dialog onCreateDialog(int id) 
    {
    	// With no vehicle loaded no dialog is built, so calibration is unavailable until setup has
    	// run.
    	if ( vehicle == null ) return null;
    	
    	Dialog dialog = null;
            
	    switch(id) 
	    {
	    case 1: //Calibration dialog ...
	          dialog = new Dialog(this);
	          dialog.setContentView(R.layout.odometerinputdialog);
	          dialog.setTitle("Current Odometer");
        
	          odometerInput = (EditText)dialog.findViewById( R.id.odometer2 );
	          
	          Button saveButton = (Button)dialog.findViewById( 2131099675 );
	          // Saving and cancelling calibration are handled by CalibrationEntryListener and
	          // DialogCancelListener.
	          if ( saveButton != null ) saveButton.setOnClickListener( new CalibrationEntryListener( this ) );
	          Button cancelButton = (Button)dialog.findViewById( R.id.cancelButton );
	          if ( cancelButton != null ) cancelButton.setOnClickListener( new DialogCancelListener( this ) );
	          
	          break;
	    case 2: //New vehicle dialog ...
	    	// "Yes" hands over to CalibrationResetListener; "No" only closes the dialog.
	    	if ( vehicle != null )	    	
		    	dialog = new AlertDialog.Builder(this)
		        	.setTitle( R.string.newvehiclewarning )
		        	.setIcon( android.R.drawable.ic_dialog_alert)
		        	.setMessage( R.string.newvehicleinstructions )
		        	.setPositiveButton("Yes", new CalibrationResetListener( this ) )
		        	.setNegativeButton("No", new DialogNoListener( this ) ) 
		        	.create();
	    break;
	    }

	    return dialog;
    }
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
    	if ( vehicle == null ) return;
		
	    switch(id) 
	    {
	    case 1: //Calibration dialog ...
	    	   if ( (odometerInput == null) || (vehicle == null) )
	    		   return;
	    	   
	    	   // Prefills the last calibrated reading with all text selected for quick
	    	   // replacement; an unknown reading leaves the field empty.
	    	   if ( currentOdometer > -999999 ) {
	    		   odometerInput.setText( String.format("%10.1f", currentOdometer ) );
	    		   odometerInput.setSelectAllOnFocus(true);


	    	   } else {
	    		   odometerInput.setText( "" ); 
	    	   }
	    	   break;
	   }	   
	}	

	@Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
    	MenuInflater menuInflater = getMenuInflater();
        
		menuInflater.inflate(R.menu.menu_dialog, menu);
        return true;
    }

	@Override
    public boolean onPrepareOptionsMenu( Menu menu ){
        	return true;
    }
	
	@Override
	public void onResume() 
	{		
    	super.onResume();

        //Initialize the DB ...
		MaintenanceDatabase.getInstance( getApplicationContext() );
		
		// Rebinds after onPause dropped the binding.
		if ( !bound )
			bindMmService();
	}	    


	@Override
    public void onPause() 
	{	
        if ( bound && bound )
        {
        	// Dropping the binding here lets onResume bind again; the vehicle row is then saved
        	// through startDaq.
        	this.unbindService( serviceConnection2 );
            bound = false;
        } 
        
        if ( database != null )
        	startDaq();
        
        System.gc();
    	super.onPause();
    }	
	
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = true;		
		
	    int id = item.getItemId();
	    
	    if (id == R.id.calibrate) {
	    	// stopListening runs before either dialog opens.
	    	stopListening();
		    showDialog(1);				   	
	    } else if ( id == R.id.newvehicle )
	    {
	    	stopListening();
	    	showDialog(2);
	     }  else 
	    	 result = super.onOptionsItemSelected(item);   
	    	
	    return result;
	    
	}

	  
    @Override
    public void onDestroy()
    {        
        super.onDestroy();

        System.gc();
        this.finish();
    }	
    
}
