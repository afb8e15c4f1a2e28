/*
 * Hosts the wheel launcher screen: onCreate builds a fixed list of launcher buttons, each holding
 * an intent, and buildWheel lays them out in a four-column grid under a logo. When a status
 * response arrives, handleStatusResponse derives a search key from the VIN hash, looks up its
 * stock type and swaps the Shift Points and Torque buttons to match. Connection callbacks from the
 * base class show prompts and progress text in the connecting dialog while it is showing, and
 * defer to the base class otherwise. onPause and onResume keep the gallery flag in shared
 * preferences.
 */
package com.sylano.vivid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylano.services.comm.MessageType;
import com.sylano.utillities.StockFiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vivid wheel activity subclass manages buttons that launch external applications
 */
public class mainmenu extends AVICommSvcBase {
    int bufferSize = 4096;
    /**
     * Raw list, cast to List<WheelButtons> wherever it is read; each change made here is followed
     * by notifyDataSetChanged on the adapter.
     */
    List wheelButtons;
    RelativeLayout buttonLayout;
    MenuGalleryAdapter buttonAdapter;
    /**
     * Hex string of the VIN's hashCode, set in handleStatusResponse and passed as SEARCH_KEY to
     * the vehicle-specific buttons.
     */
    String searchKey;
    int selectedIndex = 0;
    /**
     * Stock type from StockFiles for the current search key; -1 until the first status response.
     * The values 0, 1 and 2 choose which extra buttons are added.
     */
    int connectState = -1;
    DisplayMetrics displayMetrics;	
	float scale = -1f;
	private boolean created = false;
	
	protected boolean isGallery = false;
	IntentFilter closeFilter = null;
	BroadcastReceiver closeReceiver = null;
	boolean prefsLoaded = false;
	SharedPreferences prefs;
	public boolean started;
	Intent pendingIntent;
	
	/**
	 * Click listener handed to the grid in buildWheel.
	 */
	final AdapterView.OnItemClickListener itemClickListener = 
		new MenuItemClickListener(this);

	/**
	 * If not present, add the Shift Points button
	 */
	private void addShiftPointsButton(String searchKey) {
		// The label match is exact, so repeated calls add at most one button; the button launches
		// the shift points action with SHIFT_APP Trans and the given search key.
		boolean itemPresent = false;
		for (WheelButtons buttons : (List<WheelButtons>) wheelButtons) {
			if ( buttons.getLabel().equals("Shift Points")) {
				itemPresent = true;
				break;
			}
		}
		if (!itemPresent) {
			// The icon side is a tenth of the screen width, e.g. 80 px on an 800 px wide display.
			WheelButtons gauge;
			gauge = new WheelButtons(this, "Shift Points",
					displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);

			gauge.setImageResource(R.drawable.logo_shift);
			Intent intent = new Intent("com.sylano.shiftpoints.ShiftPointsMainActivity.MMLAUNCH");
			intent.putExtra("SEARCH_KEY", searchKey);
			intent.putExtra("SHIFT_APP", "Trans");
			gauge.setIntent(intent);
			gauge.setLayoutParams(new ViewGroup.LayoutParams(
					displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10));
			gauge.setScaleType(ImageView.ScaleType.FIT_XY);
			// White text only when the adapter's marker color equals exactly 0xFF11FF; any other
			// value gives black.
			if ( buttonAdapter.markerColor == 0xFF11FF)
				gauge.setTextColor(Color.WHITE);
			else
				gauge.setTextColor(Color.BLACK);
			wheelButtons.add(gauge);
			buttonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * If not present, add the Torque button
	 */
	private void addTorqueButton(String searchKey) {
		// Same flow as addShiftPointsButton, matched by the exact label string that the removal
		// loop also checks, and launched with SHIFT_APP Torq.
		boolean itemPresent = false;
		for (WheelButtons buttons : (List<WheelButtons>) wheelButtons) {
			if ( buttons.getLabel().equals("Torque Manangement")) {
				itemPresent = true;
				break;
			}
		}
		if (!itemPresent) {
			WheelButtons gauge;
			gauge = new WheelButtons(this, "Torque Manangement",
					displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);

			gauge.setImageResource(R.drawable.logo_torque);
			Intent intent = new Intent("com.sylano.shiftpoints.ShiftPointsMainActivity.MMLAUNCH");
			intent.putExtra("SEARCH_KEY", searchKey);
			intent.putExtra("SHIFT_APP", "Torq");
			gauge.setIntent(intent);
			gauge.setLayoutParams(new ViewGroup.LayoutParams(
					displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10));
			gauge.setScaleType(ImageView.ScaleType.FIT_XY);
			if ( buttonAdapter.markerColor == 0xFF11FF)
				gauge.setTextColor(Color.WHITE);
			else
				gauge.setTextColor(Color.BLACK);
			wheelButtons.add(gauge);
			buttonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the buttons and adds the logo and the button grid to the main layout
	 */
	private void buildWheel() {
		buttonLayout = (RelativeLayout) findViewById(R.id.main_relative);
		// This runs once, from onCreate.
		buttonAdapter.notifyDataSetChanged();
		buttonAdapter.areAllItemsEnabled();
		
		// Every button in the list starts with white text, full alpha and pressed set.
		for ( WheelButtons button : (List<WheelButtons>) wheelButtons) {
			button.setTextColor(Color.WHITE);
			button.setAlpha(255);
            button.pressed = true;
		}
		
		// Four columns, so the eight buttons from onCreate fill two rows.
		GridView buttonGrid = new GridView(getBaseContext());
		buttonGrid.setNumColumns(4);
		buttonAdapter.hideMarker();
		buttonGrid.setAdapter(buttonAdapter);
		
		// The logo box is a third of the screen width wide and a sixth tall, e.g. 266 by 133 px at
		// 800 px width, pinned top center.
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 3, displayMetrics.widthPixels / 6);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(getApplicationContext());
		icon.setImageResource(R.drawable.vividmm);
		buttonLayout.addView(icon, topParams);
		
		RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The grid starts just below the logo: a sixth of the width plus 10 px, e.g. 143 px at 800
		// px width; the 165 px left margin is fixed and does not scale.
		glParams.topMargin = displayMetrics.widthPixels / 6 + 10;
		glParams.leftMargin = 165;
		glParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonGrid.setOnItemClickListener(this.itemClickListener);
		buttonLayout.addView(buttonGrid, glParams);
	}
	

	/**
	 * Removes the Torque and Shift Points buttons
	 */
	private synchronized void bindCommService() {
		// Iterator removal avoids the ConcurrentModificationException that removing inside a
		// for-each would raise. A null entry ends the scan early, and any exception abandons it,
		// but the adapter is still notified.
		try {
			for ( Iterator<WheelButtons> it = ((List<WheelButtons>) this.wheelButtons).iterator(); it.hasNext(); )
			{
				WheelButtons button = it.next();
				if ( button == null )
					break;
				if ( button.getLabel().equals("Torque Manangement")  || button.getLabel().equals("Shift Points"))
					it.remove();
			}
		} catch (Exception e2) { }
		buttonAdapter.notifyDataSetChanged();
		return;
	}
	
	/**
	 * Stops the connect timer, waits briefly, then requests the status
	 * unless the progress was dismissed
	 */
	@Override
	protected final void onSessionReady() {
		// Cleared here; the About menu and a disabled Bluetooth adapter set it.
		this.launchingActivity = false;
		try {

			// checkTimeout shows the failure dialog only after at least 120 ticks (24 s at 200 ms)
			// with a connecting dialog showing, but it always sets the timer's running flag to 0,
			// which ends its tick loop.
			if ( this.reconnectPending && this.syncThread != null)
				this.syncThread.checkTimeout();
			// Blocks whichever thread delivered the callback for 1.5 s before the stop call.
			Thread.sleep(1500);
			// Skipped when the progress was dismissed; the screen-off receiver resets
			// progressDismissed to false.
			if (!this.progressDismissed) {
				this.commService.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onSessionTick() {
		// A session tick takes the same path as session ready.
		this.onSessionReady();
	}
	
	/**
	 * Shows the message in the connecting dialog when it is visible
	 */
	@Override
	public final void showInfoMessage(Message message) {
		if ( this.connectingDialog != null && this.connectingDialog.isShowing()) {	
			// The text is read under the MESSAGE type's name and trimmed of surrounding
			// whitespace.
			Bundle extras = message.getData();
			String AMessage = extras.getString(MessageType.MESSAGE.name());	
			AMessage = AMessage.trim();
			setProgressMessage(AMessage);
		}
		else
			super.showInfoMessage(message);
	}
	
	/**
	 * Replaces the connecting dialog with the prompt when it is visible
	 */
	@Override
	public final void showPromptForCode(Message message) {
		// The connecting dialog is cancelled and its field reused for the prompt, so later checks
		// of connectingDialog see the prompt; the prompt cannot be cancelled, and its Ok button
		// goes to RetryClickListener.
		if ( connectingDialog != null && connectingDialog.isShowing()) {
			connectingDialog.cancel();
			Bundle extras = message.getData();
			String promptMessage = extras.getString(MessageType.PROMPT.name());
			connectingDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).
						setMessage(promptMessage).setPositiveButton("Ok", new RetryClickListener(this)).
						setCancelable(false).show();
		}
		else
			super.showPromptForCode(message);
	}
	
	@Override
	protected final void onDeviceMessage(Message message) {
		int arg1 = message.arg1;
		int arg2 = message.arg2;
		String debug = "ARG1 = " + Integer.toHexString(arg1) + " ARG2:" + Integer.toHexString(arg2);
		// Reached from MessageHandler for TIMEOUT messages. The session counts as ready only when
		// refreshDeviceState returns true and arg1 is 0xB with arg2 0x1; e.g. arg1 0xB with arg2 0
		// is ignored.
		if ( this.refreshDeviceState() ) {
			if  (message.arg1 == 0xB && message.arg2 == 0x1) {
				onSessionReady();
			}
		}
	}
	
	/**
	 * Rebuilds the vehicle specific buttons for the stock type of the connected vehicle
	 */
	@Override
	protected final void handleStatusResponse(Message message) {

		// The connecting dialog is dismissed before the base class processes the status.
		this.dismissConnectingDialog();
		super.handleStatusResponse(message);
		// The key is the VIN string's hashCode in hex, e.g. a hash of 255 gives "ff" and a
		// negative hash gives eight hex digits such as "ffffffff" for -1.
		this.searchKey = Integer.toHexString(this
				.getSecondaryVehicleInfo().getVin()
				.hashCode());
		int stockType = StockFiles.getStockType(this.searchKey);
		// Both vehicle-specific buttons are removed first, so a status for a different vehicle
		// does not keep the previous vehicle's buttons.
		this.bindCommService();
        this.connectState = stockType;
				
		// Stock type 0 adds Shift Points, 1 adds Torque then Shift Points, and 2 adds Torque; any
		// other value leaves neither.
		if ( this.connectState == 0) {
			this.addShiftPointsButton(this.searchKey);
		} else if ( this.connectState == 1) {
				this.addTorqueButton(this.searchKey);
				this.addShiftPointsButton(this.searchKey);
		} else if (this.connectState == 2) {
            this.addTorqueButton(this.searchKey);
        }
	}
	
	@Override
	protected final void registerReceivers() {
		super.registerReceivers();
		// Registered once and kept while the wheel is stopped, so that a screen opened from it
		// can still close it; the receiver unregisters itself when it runs.
		if (this.closeReceiver == null) {
			this.closeFilter = new IntentFilter("CLOSEWHEEL");
			this.closeReceiver = new MainReceiver(this);
			this.registerReceiver(this.closeReceiver, this.closeFilter);
		}
	}

	@Override
	protected final void unregisterReceivers() {
		super.unregisterReceivers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the wheel menu buttons and the button grid
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.created = true;
		this.started = true;
		setContentView(R.layout.main);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// reconnectPending set here is one of the two conditions under which onSessionReady calls
		// checkTimeout.
		this.enabled = false;
		this.reconnectPending = true;
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int heapSize = am.getMemoryClass();
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		PackageManager packageManager = getPackageManager( );
		List lstApps1 = getBaseContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		List linqAppList = new ArrayList();
		this.wheelButtons = new ArrayList();
		WheelButtons gauge;
		// Eight buttons are built in a fixed order: TUNING, DTC, Maint. Minder, Mileage Mentor,
		// DAQ, Gauges, Inclinometer, OneTouch. Each is a square a tenth of the screen width and
		// carries the intent it launches.
		gauge = new WheelButtons(this.getApplicationContext(), "TUNING",
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);
		gauge.setImageResource(R.drawable.tuning_icon_11);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		// TUNING uses the two-string setIntent form; the other buttons pass a single action
		// string.
		gauge.setIntent("com.sylano.vivid",
				"com.sylano.vivid.sctuning");
		this.wheelButtons.add(gauge);
		this.selectedIndex = 0;

		//DTC
		gauge = new WheelButtons(this.getApplicationContext(), "DTC",
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);

		gauge.setImageResource(R.drawable.pcs_main_1);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
				displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.apps.dtc.DTCMAIN");
		this.wheelButtons.add(gauge);

		// Maintenance Minder
		gauge = new WheelButtons(this.getApplicationContext(),
				"Maint. Minder", displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);
		gauge.setImageResource(R.drawable.logo_mailbox);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
				displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.apps.maintenancemanager.MMLAUNCH");
		this.wheelButtons.add(gauge);
	
		// Mileage Mentor
		gauge = new WheelButtons(this.getApplicationContext(), "Mileage Mentor",
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);
		gauge.setImageResource(R.drawable.dash_text_2);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
				displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.apps.mileagecoach.MILEAGECOACH");
		this.wheelButtons.add(gauge);
		//DAQ
		gauge = new WheelButtons(this.getApplicationContext(), "DAQ",
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);
		gauge.setImageResource(R.drawable.pcs_main);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
				displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.apps.staticgauges.POWER");
		this.wheelButtons.add(gauge);
		
		//Gauges
		gauge = new WheelButtons(this.getApplicationContext(), "Gauges",
				displayMetrics.widthPixels / 10, displayMetrics.widthPixels / 10);
		gauge.setImageResource(R.drawable.icon_blue);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
				displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.supperchips.apps.gaugescreen.GAUGES");
		this.wheelButtons.add(gauge);
		
		//inclinometer
		gauge = new WheelButtons(this.getApplicationContext(), "Inclinometer",
			(displayMetrics.widthPixels / 10), (displayMetrics.widthPixels / 10));
		gauge.setImageResource(R.drawable.incliometer);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
			displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.inclinometer.INCLINOMETER");
		this.wheelButtons.add(gauge);
		
		//OneTouch
		gauge = new WheelButtons(this.getApplicationContext(), "OneTouch",
				(displayMetrics.widthPixels / 10), (displayMetrics.widthPixels / 10));
		gauge.setImageResource(R.drawable.onetouch);
		gauge.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels / 10,
			displayMetrics.widthPixels / 10));
		gauge.setScaleType(ImageView.ScaleType.FIT_XY);
		gauge.setIntent("com.sylano.rts.RTS");
		this.wheelButtons.add(gauge);

		// The adapter must exist before buildWheel, which uses it.
		this.buttonAdapter = new MenuGalleryAdapter(this, this);
		this.buttonLayout = (RelativeLayout) findViewById(R.id.main_relative);
		this.buildWheel();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		super.onCreateOptionsMenu(menu);
        return true;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
/* (non-Javadoc)
* @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		// Clears this package's preferred-activity defaults, so home no longer defaults to this
		// activity.
		case R.id.mainwheel_menu_restore_original_home_launcher:
			this.getPackageManager().clearPackagePreferredActivities(
					this.getPackageName() );
			Toast.makeText(this.getBaseContext(),
					"Original Home Button Launcher Enabled",
					2000).show();
			break;
		
		case R.id.main_settings_menu_about:
			// Marks the About launch; onSessionReady clears the flag again.
			this.launchingActivity = true;
			startActivity( new Intent(this,About.class));
		
		break;
		default:
			// Items this menu does not handle go to the base class, whose result is returned.
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		try {
			// Saves isGallery under B_IsGallery; a failure is only logged and does not stop
			// super.onPause.
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putBoolean("B_IsGallery", this.isGallery);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing adapter (null) leaves launchingActivity unchanged; an adapter that exists but
		// is off sets it.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				this.launchingActivity = true;
			}
		}
		// Reads B_IsGallery from SC_VividMain, defaulting to false when the key is absent.
		if ( !this.prefsLoaded ) {
			this.prefs = getSharedPreferences("SC_VividMain",
					MODE_PRIVATE);
			this.isGallery = this.prefs.getBoolean("B_IsGallery",
					false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The same device receiver is registered for both the device-found and discovery-finished
		// broadcasts.
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(this.getDeviceReceiver(), filter);
		// Register the BroadcastReceiver for ACTION_DISCOVERY_FINISHED
		filter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(this.getDeviceReceiver(), filter);
	}
}
