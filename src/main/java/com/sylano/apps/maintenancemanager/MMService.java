package com.sylano.apps.maintenancemanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sylano.services.comm.ByteUtils;
import com.sylano.services.comm.SCDAQMessage;

/**
 * Background service that keeps the current vehicle loaded, listens for DAQ and refresh
 * broadcasts, and owns the ongoing status bar notification.
 */
public class MMService extends Service {
     
	/** The background service's job is to track computed variables to determine     */
    /** when one or more events exceeds a designated threshold value and issue a     */
    /** notification to the user.                                                    */
    
    /** This service does not need to poll for dynamics data because it receives
     * its required dynamics data through the PID DAQ messages received from the
     * DAQ service
    */
    
    private final IMMServiceStub binder = new MMServiceBinder(this);
        
    protected Vehicle vehicle;
    protected MaintenanceDatabase database;
  
    /**
     *  interface with Android Notification Manager (obtained via
     *     {@link Context#getSystemService(String)})
     */
    protected NotificationManager notificationManager;
    
    /**
     * Here we set up the static notification object that gets noted on the status
     *    bar and in the notification window
     */
    static Notification    notification;

   	/**
   	 * Loads the current vehicle from the database; leaves vehicle unchanged if the database is
   	 * unavailable, and any lookup exception is swallowed.
   	 */
   	final void loadVehicle()
    {
		try {
			if (  ( MaintenanceDatabase.getInstance( getApplicationContext() ) != null ) )
	    			vehicle = MaintenanceDatabase.vehicleRepository.findCurrent();
						
		} catch (Exception ex) {
		}
    }

    /**
     * Replaces the status bar notification with a summary of the items that are due.
     */
    static void updateNotification( MMService service, int icon, Integer thresholdCount, Integer dueCount )
    {
    	// A new Notification is built on every call, so the static field always holds the most
    	// recently posted one.
    	notification = new Notification( icon, service.getString(R.string.mmonline), System.currentTimeMillis() );
    	notification.when = System.currentTimeMillis();
    	notification.flags |= Notification.FLAG_NO_CLEAR;
    	notification.flags |= Notification.FLAG_ONGOING_EVENT;

    	// Text is built from the counts; with both counts zero it stays empty, and the fallback
    	// below picks the message.
    	String text = "";
    	if ( thresholdCount.intValue() > 0 )
    		text = "Items coming due during threshold period: " + thresholdCount;
    	if ( dueCount.intValue() > 0 )
    	{
    		if ( text.length() > 0 )
    			text = text + ", ";
    		text = text + "Items due now: " + dueCount;
    	}

    	int notificationType;
    	if ( text.length() == 0 )
    	{
    		// Only this icon id selects the odometer-not-set message and notification type 2; any
    		// other icon with zero counts means nothing is due.
    		if ( icon == 2130837622 ) //Icon used when the odometer has not been set ...
    		{
    			text = "Vehicle Odometer Reading not Set. Please enter the Vehicle's Odometer";
    			notificationType = 2;
    		} else {
    			text = "No items due.";
    			notificationType = 1;
    		}
    	} else
    		notificationType = 1;

    	Intent notificationIntent = new Intent( service.getBaseContext(), MaintenanceManager.class );
    	// The activity reads this extra into dialogMode, so type 2 opens the odometer calibration
    	// dialog when the notification is tapped.
    	notificationIntent.putExtra( "comm.sylano.apps.maintenancemanager.notificationtype", notificationType );
    	PendingIntent pendingIntent = PendingIntent.getActivity( service.getBaseContext(), 0,
    			notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
    	notification.setLatestEventInfo( service, service.getString(R.string.mm), text, pendingIntent );
    	// Posting under the same id as onCreate replaces the existing notification instead of
    	// adding a second one.
    	service.notificationManager.notify( R.string.mmonline, notification );
    }

    /**
     * Makes the vehicle with the given VIN the current one, creating it if needed.
     */
    static void selectVehicle( MMService service, String vin )
    {
    	if ( MaintenanceDatabase.getInstance( service.getApplicationContext() ) == null )
    		return;

    	// The current flag is cleared on every vehicle first so that only the selected one is
    	// marked current afterwards.
    	MaintenanceDatabase.vehicleRepository.clearCurrent();
    	service.vehicle = MaintenanceDatabase.vehicleRepository.findByVin( vin );
    	if ( service.vehicle == null )
    	{
    		// -999999.0 marks an odometer that has not been set; 1.0 is a neutral adjustment
    		// factor.
    		MaintenanceDatabase.vehicleRepository.insert( vin, "New Vehicle", -999999.0, 1.0, -999999.0 );
    		service.vehicle = MaintenanceDatabase.vehicleRepository.findByVin( vin );
    	}
    	// The re-read after insert can still return null, so the current flag is only set when a
    	// row exists.
    	if ( service.vehicle != null )
    	{
    		service.vehicle.isCurrent = true;
    		MaintenanceDatabase.vehicleRepository.update( service.vehicle );
    	}
    }

    static double getVehicleOdometer( MMService service )
    {
    	// Returns the same -999999.0 sentinel used for an unset odometer when no vehicle is
    	// loaded.
    	return ( service.vehicle != null ) ? service.vehicle.odometer : -999999.0;
    }
    
    IntentFilter daqFilter;
    IntentFilter commandFilter;
    
    private  BroadcastReceiver daqReceiver;
    private  BroadcastReceiver commandReceiver;
    
    IntentFilter killFilter = null;
    BroadcastReceiver killReceiver = null;
    
    /**
     * Converts the first 4 payload bytes, read as unsigned, from meters to miles, then applies the
     * vehicle calibration. Example: 1,000,000 m gives about 621.37 mi; with factor 1.0 and base
     * 50,000 the result is 50,621.37.
     */
    protected final double readOdometer(SCDAQMessage message)
    {
     	byte[] data = message.getData();
    	
     	// Payloads shorter than 4 bytes leave the remaining bytes zero instead of throwing.
     	byte[] odo = new byte[4];
    	
    	//Ensure variable is initialized to zeros ...
    	for ( int i = 0; i < odo.length; i++ )
    		odo[i] = 0;
    	
    	//Copy the parameter data into the pid odometer buffer ...
    	for ( int i = 0, offset = 0; (i < odo.length) && (i+offset < data.length); i++ )
    	{
    		odo[i] = data[i+offset];
    	}
		double odometer = ByteUtils.bytesToInt( "ULONG".trim().startsWith("S"), odo )
				* 0.00062137F  //Convert from meters [metric] to miles [US]
				+ 0.0F;  //Adjust variable as needed
		
		if ( vehicle != null )
			return ( odometer * vehicle.adjustmentFactor ) + vehicle.odometer;
		// With no vehicle loaded there is no calibration to apply, so 0.0 is returned.
		return 0.0;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;        
    }

    @Override
    public void onCreate() {
              
        database = MaintenanceDatabase.getInstance(getApplicationContext());
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         
        //Set up filter and receiver to receive DAQ messages ...
        daqFilter = new IntentFilter("com.sylano.services.avi.DAQMessage");
        daqFilter.addCategory( "com.sylano.services.avi.DAQCategory" );
        
        commandFilter = new IntentFilter("com.sylano.apps.maintenancemanager.Message" );
        commandFilter.addCategory( "com.sylano.apps.maintenancemanager.CommandDBRefresh" );

        daqReceiver = new DaqMessageReceiver( this );
        commandReceiver = new MessageReceiver( this );
                        
		loadVehicle();

		
		// Receiver registration failures are swallowed so the service still posts its
		// notification.
		try {
	    	//Set up receiver for data messages from tuner ...
	        registerReceiver( daqReceiver, daqFilter);
	        registerReceiver( commandReceiver,  commandFilter );
    	  
		    killFilter = new IntentFilter("KILLMMSERVICE");  //For the intent that stops this service ...
			killReceiver =  new StopServiceReceiver( this );
			registerReceiver( killReceiver, killFilter );					  

		} catch ( Exception ex ) {
    	}		

    	//Set up the notification window item ...
		notification = new Notification(R.drawable.icon_apps_vivid, getString(R.string.mmonline), System.currentTimeMillis());
    	// Ongoing and no-clear together keep the notification from being dismissed while the
    	// service runs.
    	notification.flags |= Notification.FLAG_NO_CLEAR;
    	notification.flags |= Notification.FLAG_ONGOING_EVENT;  
        CharSequence contentTitle = getString(R.string.mm);
        CharSequence contentText = getString(R.string.mmonline);

        Intent notificationIntent = new Intent(getBaseContext() , MaintenanceManager.class);
        PendingIntent pendingIntent =PendingIntent.getActivity(getBaseContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, contentTitle, contentText,  pendingIntent);
   
        notificationManager.notify( R.string.mmonline, notification );
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
		try {
			unregisterReceiver(daqReceiver);
			unregisterReceiver(commandReceiver);
		}
		catch (Exception ex ) {}
    	
    	// database can be null here if getInstance returned null in onCreate. killReceiver is not
    	// unregistered.
    	if ( database.isOpen() )
    		database.close();
    	// Removes the ongoing notification, which the user cannot clear.
    	notificationManager.cancelAll();
    }
}
