/*
 * Screen for choosing a Bluetooth device and showing the current connection. onCreate fills the
 * paired list and the status area, and onStart registers DeviceDiscoveryReceiver and starts
 * discovery. A row tap goes through DeviceClickListener to showConnectingDialog and a
 * ConnectThread, and onSessionReady or a dialog cancel stops that thread and dismisses the dialog.
 * The helper listener classes read and write the package-private fields here, so those fields are
 * shared state. onStop undoes what onStart set up.
 */
package com.sylano.apps.vivid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylano.vivid.AVICommSvcBase;

import java.util.Set;

public class DeviceListActivity extends AVICommSvcBase {

	BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter pairedAdapter;
	ArrayAdapter discoveredAdapter;
	/**
	 * An empty string means no name filter, so the receiver falls back to its prefix check.
	 */
	String selectedDeviceName="";
	protected ConnectThread connectThread;
	protected Intent resultIntent;

	Button disconnectButton=null;

	private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this);
	private final BroadcastReceiver discoveryReceiver = new DeviceDiscoveryReceiver(this);

	/**
	 * List the paired devices and show the current connection state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothConnected=false;
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_device_list);
		// Cancelled is the default result; DeviceClickListener replaces it with an OK result
		// carrying the chosen address and name.
		setResult(Activity.RESULT_CANCELED);
		((Button)this.findViewById(R.id.version_button)).setOnClickListener(new VersionsClickListener(this));
		pairedAdapter = new ArrayAdapter(this, R.layout.device_name);
		discoveredAdapter = new ArrayAdapter(this, R.layout.device_name);
		//Set up the list view for paired devices
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(itemClickListener);

		//Set up the list view for new (unpaired) discovered devices
		ListView discoveredListView = (ListView) findViewById(R.id.discovered_devices);
		discoveredListView.setAdapter(discoveredAdapter);
		discoveredListView.setOnItemClickListener(itemClickListener);

		//List the paired AVI/MVI devices
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				// getName() can return null for some devices; such devices are skipped here.
				if (device.getName() != null && (device.getName().startsWith("SC AVI") || device.getName().startsWith("SC MVI"))){
					pairedAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			}
		}
		// If bonded devices exist but none match the prefixes, the title made visible above is
		// hidden again here, leaving only the placeholder row.
		if (pairedAdapter.isEmpty()) {
			findViewById(R.id.title_paired_devices).setVisibility(View.INVISIBLE);
			pairedAdapter.add("No Devices");
		}
		pairedAdapter.notifyDataSetChanged();
		TextView connectedDeviceName = (TextView) findViewById(R.id.status_device_name);
		TextView connectedDeviceVin = (TextView) findViewById(R.id.status_device_vin);
		disconnectButton=(Button) findViewById(R.id.disconnect);
		disconnectButton.setOnClickListener(new DisconnectClickListener(this));
		// When refreshDeviceState reports a connection, the status area shows the device state's
		// name and value; otherwise bindCommService resets it to the not-connected look.
		if (refreshDeviceState()) {

			connectedDeviceVin.setVisibility(View.VISIBLE);
			connectedDeviceName.setText(getDeviceState().getName());
			connectedDeviceName.setTextColor(Color.WHITE);
			connectedDeviceVin.setText(getDeviceState().getValue());
			disconnectButton.setVisibility(View.VISIBLE);
			disconnectButton.setClickable(true);

		} else {
			this.bindCommService();
		}
	}


	/**
	 * Appends one line, appName followed by the installed versionName, adding a newline only when
	 * addTo already has text; a package that is not installed leaves addTo unchanged. Example: ""
	 * with "A: " at version 1.2 gives "A: 1.2", then "B: " at 3.0 gives "A: 1.2\nB: 3.0".
	 */
	final String appendVersionInfo(String addTo, String appName, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			if (addTo.length() > 0) {
				addTo += "\n";
			}
			addTo += appName + packageInfo.versionName;
		}
		return addTo;
	}

	/**
	 * Show a cancelable progress dialog while connecting to the given address
	 */
	void showConnectingDialog(String address) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		dialog.setOnCancelListener(new ConnectCancelListener(this));
		// Kept in connectingDialog so that sendCloseWheel, called on cancel and from
		// onSessionReady, can dismiss it later.
		this.connectingDialog = dialog;
		dialog.setMessage("Connecting to : " + address + "   \nPlease wait...");
		this.connectingDialog.show();
	}


	final void sendCloseWheel() {
		if(this.connectingDialog != null) {
			this.connectingDialog.dismiss();
		}
	}

	/**
	 * Only resets the status views to the not-connected state: the value line is hidden, the name
	 * reads "NOTHING" in a dark color, and the disconnect button is clickable; it makes no service
	 * calls.
	 */
	private void bindCommService() {
		TextView connectedDeviceName = (TextView) findViewById(R.id.status_device_name);
		TextView connectedDeviceVin = (TextView) findViewById(R.id.status_device_vin);
		Button disconnectButton = (Button) findViewById(R.id.disconnect);
		connectedDeviceVin.setVisibility(View.INVISIBLE);
		connectedDeviceName.setText("NOTHING");
		connectedDeviceName.setTextColor(0xFF080808);
		connectedDeviceVin.setText("");
		disconnectButton.setClickable(true);
	}


	@Override
	protected final void onSessionReady() {



		// Clearing running makes ConnectThread leave its retry loop at its next check of the flag.
		if (connectThread != null) {
			Toast.makeText(this, "Successfully Connected!", Toast.LENGTH_SHORT).show();
			this.connectThread.running.set(false);
			this.connectThread.deviceName = null;
		}
		try {
			if (this.connectThread != null && this.connectThread.isAlive()) {
				// This join has no timeout. The thread checks the flag only after its 3-second
				// sleep, so this waits for up to that sleep plus any setFilter call in progress
				// before the dialog closes.
				this.connectThread.join();
			}
		} catch (Exception e) {
		}

		sendCloseWheel();

		TextView connectedDeviceName = (TextView) findViewById(R.id.status_device_name);
		TextView connectedDeviceVin = (TextView) findViewById(R.id.status_device_vin);

		connectedDeviceVin.setVisibility(View.VISIBLE);
		connectedDeviceName.setText(getDeviceState().getName());
		connectedDeviceName.setTextColor(Color.WHITE);
		connectedDeviceVin.setText(getDeviceState().getValue());
		disconnectButton.setVisibility(View.VISIBLE);
		disconnectButton.setClickable(true);
	}

	@Override
	protected final void startReconnect() {
		this.bindCommService();
	}


	protected final void stopConnectThread() {
		// Unlike onSessionReady, this waits at most one second. A thread still sleeping then ends
		// on its own once it sees the cleared flag, and interrupt runs only if join itself throws.
		if(this.connectThread != null) {
			this.connectThread.running.set(false);
			try{
				this.connectThread.join(1000);
			} catch(Exception e) {
				this.connectThread.interrupt();
			}
		}
	}




	/**
	 * No menu items are added, and returning true still lets the empty menu be shown; selections
	 * are consumed without action.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		//Register to get notifications for new devices being discovered
		IntentFilter actionFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered once per action, and the single unregisterReceiver in
		// onStop removes both registrations.
		registerReceiver(discoveryReceiver, actionFilter);
		IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(discoveryReceiver, discoveryFilter);
		bluetoothAdapter.startDiscovery();
	}

	/**
	 * Stop the connect thread and unregister the receiver for finding devices.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops connection retries and discovery when the screen is no longer visible, matching
		// the registration made in onStart.
		stopConnectThread();
		if(bluetoothAdapter != null)
			bluetoothAdapter.cancelDiscovery();
		unregisterReceiver(discoveryReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
