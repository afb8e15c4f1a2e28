/*
 * Feeds discovery broadcasts into the activity's discovered list. Each found unpaired device whose
 * name passes the filter is appended as name, newline, address, which is the format
 * DeviceClickListener parses. The finish broadcast hides the progress indicator, adds a
 * placeholder when nothing was found, and re-enables the disconnect button. Any exception, such as
 * one from a device reporting no name, is swallowed by the catch.
 */
package com.sylano.apps.vivid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceDiscoveryReceiver extends BroadcastReceiver {
		final DeviceListActivity activity;

		DeviceDiscoveryReceiver(DeviceListActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			try {
				//we have found a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					//don't add already-paired devices
					if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
						device.getName().contains(this.activity.selectedDeviceName);
						//check if we are looking to connect to one in particular
						if (this.activity.selectedDeviceName == null || this.activity.selectedDeviceName.contentEquals("")) {
							if (device.getName().startsWith("SC AVI") || device.getName().startsWith("SC MVI")) {
								this.activity.discoveredAdapter.add(device.getName() + "\n" + device.getAddress());
								this.activity.discoveredAdapter.notifyDataSetChanged();
							}
						//only add devices whose name contains the filter
						}else if (device.getName().contains(this.activity.selectedDeviceName)) {
							this.activity.discoveredAdapter.add(device.getName() + "\n" + device.getAddress());
							this.activity.discoveredAdapter.notifyDataSetChanged();
						}
					}
					//when the search finishes
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					this.activity.setProgressBarIndeterminateVisibility(false);
					this.activity.setTitle("Select Device");
					if (this.activity.discoveredAdapter.getCount() == 0) {
						this.activity.discoveredAdapter.add("No Devices Found");
					}
					this.activity.disconnectButton.setClickable(true);
				}
			} catch (Exception e) {

			}
		}
	}
