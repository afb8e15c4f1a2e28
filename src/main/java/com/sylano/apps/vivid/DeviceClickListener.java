/*
 * Turns a tap on a device row into a connection attempt. It parses the row text and starts a
 * ConnectThread, which sets the tapped address as the service filter up to 15 times, 3 seconds
 * apart. It shows the connecting dialog and records the address and name as the activity's OK
 * result.
 */
package com.sylano.apps.vivid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylano.services.comm.ExtraKeys;

final class DeviceClickListener implements AdapterView.OnItemClickListener{

		final DeviceListActivity activity;
		DeviceClickListener(DeviceListActivity activity) {
			this.activity = activity;
		}


	@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cancel discovery before connecting
			if (this.activity.bluetoothAdapter.isDiscovering()) {
				this.activity.bluetoothAdapter.cancelDiscovery();
			}
			// Get the device MAC address, which is the last 17 chars in the View
			try {
				String text = ((TextView) view).getText().toString();
				// Rows are built as name, newline, address, so a 17-character address such as
				// 00:11:22:33:44:55 is the tail, and the name keeps a trailing newline until trim.
				// Placeholder rows like "No Devices" are shorter than 17 characters, so substring
				// throws and the catch drops the tap.
				String mac = text.substring(text.length() - 17).trim();
				String name = text.substring(0, text.length() - 17).trim();
				this.activity.connectThread = new ConnectThread(this.activity, this.activity.commService);
				this.activity.connectThread.deviceName = mac.trim();
				name.trim();
				this.activity.showConnectingDialog(mac.trim());
				this.activity.connectThread.start();
				// Create the result Intent and include the MAC address
				this.activity.resultIntent = new Intent();
				this.activity.resultIntent.putExtra(ExtraKeys.deviceAddressKey, mac);
				this.activity.resultIntent.putExtra(ExtraKeys.deviceNameKey, name);
				// Set result
				this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
			} catch (Exception e) {}
		}
}
