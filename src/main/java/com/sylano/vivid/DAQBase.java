/*
 * Abstract base for data-acquisition screens that drives a comm-service session from device info
 * through pid loading to live data. onSessionReady calls start2 under a device-information
 * progress message. onDeviceMessage and the dismiss response with arg2 11 call requestPids, which
 * selects the device. handleDaqOptions, or the dismiss response with arg2 5 when the service isn't
 * connected, binds the service's pid list and calls startDaq. startDaq runs the subclass's
 * applyConfig and registers dataReceiver with the filter built in initDaq. Lookups by code, unit,
 * mask or packed key all scan the shared pids list, and the menu toggles recording and opens a
 * reused options dialog.
 */
package com.sylano.vivid;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.sylano.util.DebugLog;
import com.sylano.util.FileUtils;
import com.sylano.services.comm.MessageType;
import com.sylano.services.comm.PromptType;
import com.sylano.services.comm.SCDAQCalcPid;
import com.sylano.services.comm.SCDAQConfig;
import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public abstract class DAQBase extends AVICommSvcBase implements LocationListener, GpsStatus.Listener {

	/**
	 * Raw list of SCDAQPid objects shared by every lookup; null until bindCommService loads it,
	 * and null again after onDestroy.
	 */
	@SuppressWarnings("rawtypes")
	public List pids = null;
	
	
	/**
	 * Extra configs from the service, appended to pids only when hasExtraPids is set.
	 */
	protected List extraPids = null;
	protected BroadcastReceiver dataReceiver;
	IntentFilter intentFilter;
	AlertDialog messageDialog = null;
	OptionDialog optionsDialog = null;
	private LocationManager locationManager;
	protected boolean gpsRequested = false;
	/**
	 * Location updates are requested only when this is set and onSessionReady has obtained a
	 * LocationManager.
	 */
	protected boolean useGps = false;
	/**
	 * When true, bindCommService removes pids whose unit is null; set through initDaq.
	 */
	protected boolean ignoreUnnamedPids = false;
	protected boolean waitingForPids = true;
	public SCDAQConfig config = new SCDAQConfig();
	protected boolean hasExtraPids = false;
	protected boolean connected = false;
	/**
	 * Taken from the service's getVersion, with DIESEL as the fallback when that call throws or
	 * returns null or blank.
	 */
	protected String fuelType = "DIESEL";
	public FileUtils dataLog;
	public boolean logEnabled = false;
	public boolean recording;
	/**
	 * Stays -1 until bindCommService reads the service status.
	 */
	protected int protocol = -1; 
	protected String logPrefix = "DAQBase";
	/**
	 * Set once DAQ options have arrived, and it gates the DAQ Options menu item.
	 */
	private boolean started;
	OptionSelectListener optionListener = new OptionChangeListener(this);
	/**
	 * Limits the dismiss response with arg2 5 to running until a connected service has been
	 * refreshed.
	 */
	boolean initialized = false;		

	protected static void clearState() {
	}

	// Function to clamp within boundaries of a given pid
	public static double clampToLimit(double d, SCDAQPid pid) {

		SCDAQLimit limit = pid.getLimit();

		if (d < limit.getLowCritical())
			d = limit.getLowCritical();
		else if (d > limit.getLowWarning())
			d = limit.getLowWarning();

		return d;
	}

	protected static void releaseState() {
	}

	// Function to create pid key by packing the mode and offset
	protected static long packPidKey(int mode, int id) {
		// Packs the id into the low 16 bits and the mode from bit 16 up, and sets bit 63 as the
		// packed marker, e.g. mode 1 with id 12 gives 0x800000000001000C.
		long packed = 0;
		packed |= 0x0000FFFF & id;
		packed |= ((long) mode << 16);
		packed |= 0x8000000000000000L;

		return packed;
	}

	//Function to check for the mask bit 63
	private static boolean hasFlagBit(long packedId) {
		// Bit 63 tells packed keys apart from plain pid masks in findPidByKey.
		return (packedId & 0x8000000000000000L) != 0;
	}
	
	//Function to bind the pids from the comm service
	@SuppressWarnings("unchecked")
	private void bindCommService() {
		try {
			pids = commService.getPids();
			if (hasExtraPids) {
				extraPids = commService.getConfigs();
				if (extraPids != null && extraPids.size() > 0) {
					pids.addAll(extraPids);
					SCDAQPid pid;
					int count = pids.size();
					// Calculated pids are bound after the merge, so they can refer to any pid in
					// the combined list.
					for (int i = 0; i < count; i++) {
						pid = (SCDAQPid) pids.get(i);
						if (pid instanceof SCDAQCalcPid) {
							((SCDAQCalcPid) pid).bindPids(pids);
						}
					}
				}
			}
			if (pids != null) {

				// Only one pid per unit stays writable
				String unit;
				// Keeps the first pid seen for each unit. A later pid with the same unit loses
				// write access if its scale is 1; otherwise the stored pid does, e.g. stored A
				// with scale 2 and new B with scale 1 disables B. The map is never updated, so
				// every later duplicate is compared with that first pid.
				Hashtable<String, SCDAQPid> unitMap = new Hashtable<String, SCDAQPid>();
				int count = pids.size();

				for (int i = 0; i < count; i++) {
					SCDAQPid pid = (SCDAQPid) pids.get(i);
					unit = pid.getUnit();
					if (unit != null && unitMap.containsKey(unit)) {
						SCDAQPid existingPid = unitMap.get(unit);
						if (existingPid != null) {
							if (pid.getScale() == 1)
								pid.disableWrite();
							else
								existingPid.disableWrite();
						}
					} else if (unit != null) {
						unitMap.put(unit, pid);
					}

					if (ignoreUnnamedPids) {
						if (unit == null) {
							// Stepping i and count back after remove keeps the next element from
							// being skipped and the loop in range.
							pids.remove(i);
							i = i - 1;
							count = count - 1;
						}
					}
				}

				// Reaching this point with a list marks the service as connected, and the progress
				// text now waits on the vehicle.
				dismissConnectingDialog();
				setProgressMessage("Waiting to connect to vehicle...");
				connected = true;
			}
			if (commService != null) {
				protocol = commService.getStatus();
			}

			if (commService != null) {
				try {
					fuelType = commService.getVersion();
				} catch (Exception e) {
					fuelType = "DIESEL";
				}
				
				if (fuelType == null || fuelType.trim().equals("")) {
					fuelType = "DIESEL";
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void requestPids() {
		try {
			// The first call asks the service to select the device named by the device info's OEM
			// and resets the sync timer. Once pids exist, it dismisses the dialog and starts
			// acquisition instead. A RemoteException is swallowed.
			if (commService != null && pids == null) {
				setProgressMessage("Requesting Pids From Vehicle");
				syncThread.resetTimer();
				String deviceName = getDeviceInfo().getOem();

				commService.selectDevice(deviceName);
			} else if (pids != null) {
				dismissConnectingDialog();
				startDaq();
			}
		} catch (RemoteException e) {
		}

	}

	private synchronized void startDaq() {
		// Does nothing until pids holds at least one entry. The subclass's applyConfig runs before
		// the receiver is registered, and a failure while pausing or starting to listen shows a
		// toast.
		if (pids != null && pids.size() > 0) {
			waitingForPids = false;
			createConnectingDialog();			

			applyConfig();
			try {			
			    // Short pause after applyConfig before the receiver is registered.
			    Thread.sleep(200);				
				startListening();				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Error Starting DAQ: ",	Toast.LENGTH_LONG).show();
				dismissAlertDialog();
			}

			// The status dialog is dismissed whether or not listening started.
			if (statusDialog != null) {
				statusDialog.dismiss();				
			}	
					
		}
	}

	public final void startListening() {
		// Needs intentFilter from initDaq and dataReceiver from createReceiver; any exception,
		// including a failed registration, is silently ignored.
		try {
			registerReceiver(dataReceiver, intentFilter);
			commService.setEnabled(false);
			
			// GPS updates use a 50 ms minimum interval and a 1 m minimum distance, and are
			// delivered to this activity's LocationListener methods.
			if (useGps && locationManager != null)
				locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 50, 1, this);
		} catch (Exception e) {}
	}

	public final void stopListening() {
		
		// calibrate and the GPS removal share one try, and unregistering gets its own, so the
		// receiver is still unregistered if the service call throws. Unregistering a receiver that
		// isn't registered throws, and that is ignored.
		try {
			commService.calibrate();
			if (useGps && locationManager != null)
				locationManager
				.removeUpdates(this);
		} catch (Exception e) {
			DebugLog.log();
		}
		try {
		unregisterReceiver(dataReceiver);
		} catch (Exception e) {}
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
		 // Losing the provider sends the user to the system location settings screen.
		 startActivityForResult(new
		 Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}


	protected void createReceiver() {
		// Subclasses may override this to install their own receiver; initDaq calls it before
		// super.onCreate.
		dataReceiver = new DAQBroadcastReceiver(DAQBase.this);
	}

	protected abstract void createConnectingDialog();

	protected abstract void resetGauges();

	protected abstract void onPidValue(SCDAQPid pid, double d);

	protected abstract void applyConfig();

	protected abstract void stopDaq();

	public void onStop() {
		
		super.onStop();
	}

	protected final void onSessionTick() {
		// A session tick reruns the whole ready sequence.
		onSessionReady();
	}

	public final void onSessionReady() {
		super.onSessionReady();
		try {
			// A null allowed-providers setting opens location settings instead of obtaining the
			// LocationManager, which leaves GPS updates off.
			String providers = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			if (providers != null) {
				locationManager = (LocationManager) this
						.getSystemService(Context.LOCATION_SERVICE);

			} else {
				 startActivityForResult(new
				 Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
			}
			// Both exception paths are ignored, so a failing start2 leaves only the progress
			// message.
			if (commService != null) {
				setProgressMessage("Requesting Device Information. Please wait...");
				commService.start2();
			
			}			
		} catch (RemoteException e) {
			if (commService != null) {
			}
		} catch (Exception e) {
			if (commService != null) {
			}
		}
	}

	public void onGpsStatusChanged(int arg0)  {

	}

	/**
	 * A linear scan that returns the first pid with a matching code and skips null entries; it
	 * returns null when pids is null or nothing matches.
	 */
	public final SCDAQPid findPidById(int pidCode) {
		if (pids != null) {
			int count = pids.size();
			for (int j = 0; j < count; j++) {
				SCDAQPid pid;
				pid = (SCDAQPid) pids.get(j);
				if (pid!=null) {
				if(pid.getPidCode()==pidCode)
				{
					return pid;
				}
				}
			}
		}
				
				return null;
	}

	protected final SCDAQPid findPidByKey(long pidKey) {
		int major;
		int minor;

		// A flagged key holds the mode in bits 16 to 30 and the offset in the low 16 bits. A plain
		// key is used whole as the mask, with offset 0, e.g. 0x800000000001000C gives mask 1 and
		// offset 12.
		if (hasFlagBit(pidKey)) {
			major = (int) ((pidKey & 0x7FFF0000L) >> 16) & 0x0000FFFF;
		} else {
			major = (int) pidKey;
		}
		if (hasFlagBit(pidKey)) {
			minor = (int) (pidKey & 0xFFFF);
		} else {
			minor = 0;
		}
		// Candidates come from getPidsByMask, and the first one with the wanted offset wins.
		List pids = getPidsByMask(major);
		int length = pids != null ? pids.size() : 0;
		for (int i = 0; i < length; ++i) {
			SCDAQPid pid = (SCDAQPid) pids.get(i);
			if (pid.getOffset() == minor) {
				return pid;
			}
		}

		return null;
	}

	public final SCDAQPid findPidByName(String name) {
		if (pids != null) {
			int count = pids.size();
			for (int j = 0; j < count; j++) {
				SCDAQPid pid;
				pid = (SCDAQPid) pids.get(j);
				if (pid!=null) {
				// Matches on the pid's unit, comparing trimmed strings; name must be non-null
				// whenever some pid has a unit.
				if(pid.getUnit() != null && pid.getUnit().trim().equals(name.trim()))
				{
					return pid;
				}
				}
			}
		}
				
				return null;
	}

	public final void handleDismissResponse(Message msg) {
		super.handleDismissResponse(msg);
		msg.toString();
		// With arg1 0x55de, arg2 5 either refreshes a connected service or binds and starts
		// locally, until initialized is set. arg2 8 closes a cancelable options dialog, and arg2
		// 11 requests pids.
		if ((msg.arg1 == 0x55de) && (msg.arg2 == 5) && initialized == false) {
		try {
			// started is cleared, so onPrepareOptionsMenu stops adding the DAQ Options item.
			started = false;
			if (commService.isConnected()) {
				
				initialized = true;
				commService.refresh();
				
			} else {
				bindCommService();
				if (pids != null && !pids.isEmpty()) {
					startDaq();
				}			
			}
		} catch (Exception e) {			
		}			
		} else if (msg.arg1 == 0x55de && msg.arg2 == 8) {
			try {
				if (optionsDialog != null)
					optionsDialog.dismissIfCancelable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((msg.arg1 == 0x55de) && (msg.arg2 == 11)) {
			try {
				requestPids();
			} catch (Exception e) {				
			}
		}

	}

	protected final void onDeviceMessage(Message msg) {
		String s = "ARG1 = " + Integer.toHexString(msg.arg1) + " ARG2:"
				+ Integer.toHexString(msg.arg2);	
		
		// Pids are requested only on a 5/6 message after refreshDeviceState succeeds and device
		// info exists; without device info, the ready sequence starts over.
		if (refreshDeviceState() && (msg.arg1 == 5)
				&& (msg.arg2 == 6)
				&& getDeviceInfo() != null) {
			requestPids();
		} else if (getDeviceInfo() == null) {
			onSessionReady();
		}

	}

	protected final void handleDaqOptions(Message msg) {
		super.handleDaqOptions(msg);
		// Setting started here lets the DAQ Options item appear in the menu.
		started = true;

		bindCommService();
		if (pids != null && !pids.isEmpty()) {
			startDaq();
		}
	}
	

	@SuppressWarnings("unchecked")
	public final List getPidsByMask(int pidMask) {
		// Always returns a new list, empty when pids is null or no pid matches the mask, so
		// callers need no null check.
		ArrayList<SCDAQPid> results = new ArrayList<SCDAQPid>();
		if (pids != null) {

			SCDAQPid pid;
			int count = pids.size();
			for (int j = 0; j < count; j++) {
				pid = (SCDAQPid) pids.get(j);
				if (pid != null && pid.matchesPid(pidMask)) {
					results.add(pid);
				}				
			}
		}

		return results;
	}

	// Function To Handle Vehicle Information Messages
	public final void handleVehicleInfoResponse(Message msg) {
		super.handleVehicleInfoResponse(msg);
			}

	public final void onFunctionComplete(Message msg) {
		super.onFunctionComplete(msg);
		// Gauges are reset after the base class finishes handling the function result.
		resetGauges();
	}
	
	public final void showInfoMessage(Message msg) {
		// The text goes to the connecting dialog's progress message if that dialog shows, else to
		// an open message dialog, else to the base handler; connectingDialog must be non-null.
		if (connectingDialog.isShowing()) {
			Bundle bundle = msg.getData();
			String data = bundle.getString(MessageType.MESSAGE.name());
			data.trim();
			setProgressMessage(data);
		} else if (messageDialog != null && messageDialog.isShowing()) {
			Bundle bundle = msg.getData();
			String data = bundle.getString(MessageType.MESSAGE.name());
			data.trim();
			messageDialog.setMessage(data);
		} else {
			super.showInfoMessage(msg);
		}
	}

	public final void showPromptForCode(Message msg) {
		if (connectingDialog.isShowing()) {
			// The connecting dialog is cancelled and replaced by the prompt, so later isShowing
			// checks refer to the prompt.
			connectingDialog.cancel();
			PromptType type = PromptType.fromCode(msg.arg1);
			Bundle bundle = msg.getData();
			String data = bundle.getString(MessageType.PROMPT.name());
			// Yes/no prompts route both buttons to okListener; any other type shows a
			// non-cancelable Ok button that runs RetryDialogListener.
			if (type.equals(PromptType.YES_NO)) {
				connectingDialog = new AlertDialog.Builder(this)
						.setTitle("")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(data)
						.setPositiveButton("Yes", okListener)
						.setNegativeButton("No", okListener)
						.show();
			} else {
				connectingDialog = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(data)
						.setPositiveButton("Ok", new RetryDialogListener(this))
						.setCancelable(false)
						.show();
			}
		} else {
			super.showPromptForCode(msg);
		}
	}

	public final void startReconnect() {
		resetGauges();
		progressDismissed = false;
		vehicleInfo = null;

		// A new ConnectTimer starts only when the dialog is hidden, so repeated calls while it
		// shows don't start a second timer.
		if (!connectingDialog.isShowing()) {
			connectingDialog.show();
			syncThread = new ConnectTimer(DAQBase.this, syncHandler);
			syncThread.start();

		}
	}

	public void onCreate(Bundle savedInstanceState) {
	
		// Keeps pids with a null unit; subclasses call initDaq with true to drop them.
		initDaq(savedInstanceState, false);
	}

	public final void initDaq(Bundle savedInstanceState, boolean ignoreUnnamed) {
		this.ignoreUnnamedPids = ignoreUnnamed;
		// The receiver and reconnectPending are set before super.onCreate runs, and the filter
		// must exist before startListening registers the receiver.
		createReceiver();
		reconnectPending = true;
		super.onCreate(savedInstanceState);		

		intentFilter = new IntentFilter("com.sylano.services.avi.DAQMessage");
		intentFilter.addAction("com.sylano.services.avi.DAQDEMO");
		intentFilter.addCategory("com.sylano.services.avi.DAQCategory");
		launchingActivity = false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		boolean handled = true;

		// Always returns true; the items themselves are added in onPrepareOptionsMenu.
		launchingActivity = true;
		return (handled);
	}

	public void onDestroy() {
	
		// Listening stops before dataReceiver is dropped, so the receiver can still be
		// unregistered.
		stopListening();

		if (config != null) {
			config.clear();
		}
		config = null;

		if (extraPids != null) {
			extraPids.clear();
		}
		extraPids = null;
		dataLog = null;
		dataReceiver = null;
		if (pids != null) {
			pids.clear();
		}
		pids = null;
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case 45: // stop recording
		
			// dataLog must be non-null here, since close is called without a check.
			recording = false;
			dataLog.close();
			break;

		case 44: // start recording
			// Data stops flowing while the log-name dialog is open. The default name is logPrefix
			// plus the current date and time, with spaces, commas and colons removed.
			stopListening();
			try {
				String dateString = DateFormat.getDateInstance().format(
						new Date())
						+ "_"
						+ DateFormat.getTimeInstance().format(new Date());			
				EditText input = new EditText(this);
				input.setText(logPrefix + "_" + dateString.replaceAll(" ", "").replaceAll(",", "").replaceAll(":", ""));
				new AlertDialog.Builder(this)
						.setTitle("")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Enter The Name for the Log")
						.setView(input)
						.setPositiveButton("Ok",
								new SaveFileListener(DAQBase.this, input))
						.setNegativeButton("Cancel",
								new RecordingCancelListener(this))
						.show();
			} catch (Exception e) {
				// If building the dialog fails, listening resumes.
				startListening();
				e.printStackTrace();
			}
			break;

		case 50: // DAQ options
			setLaunchingActivity(false);
			// The dialog is built once and reused until onPause or onResume clears it.
			if (optionsDialog == null) {
				optionsDialog = new OptionDialog(this);
				optionsDialog.setOptions(getDaqOptions().options);
				optionsDialog.setListener(optionListener);
			}
			optionsDialog.show();

			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	public void onPause() {
	
		if (optionsDialog != null)
			optionsDialog.dismiss();
		optionsDialog = null;

		// Acquisition always stops on pause, while listening stops only when wakeLockReleased is
		// false.
		stopDaq();
		
		if (!wakeLockReleased) {
			stopListening();
		}

		if (reconnectPending) {
			progressDismissed = false;
		}
		super.onPause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
	
		// DAQ Options is added once options have arrived and is never removed here. The recording
		// items swap, so only the one matching recording is present.
		if (started && menu.findItem(50) == null) {
			menu.add(0, 50, 0, "DAQ Options");
		}
				
		if (!recording) {
			try {
				menu.removeItem(45);
				if (menu.findItem(44) == null) {
					menu.add(0, 44, 0, "Start Recording");
				}
			} catch (Exception e) {			
			}
		} else {
			try {
				menu.removeItem(44);
				if (menu.findItem(45) == null) {
					menu.add(0, 45, 0, "Stop Recording");
				}
			} catch (Exception e) {				
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void onResume() {		
		super.onResume();
		// Forces the next DAQ Options selection to build a fresh dialog.
		optionsDialog = null;
	}
}
