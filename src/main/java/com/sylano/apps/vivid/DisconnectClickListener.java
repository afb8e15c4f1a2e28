/*
 * Handles the disconnect button. When refreshDeviceState reports a connection it calls
 * commService.connect(). Otherwise, or when that remote call throws RemoteException, it shows a
 * long toast asking the user to retry shortly.
 */
package com.sylano.apps.vivid;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

final class DisconnectClickListener implements View.OnClickListener {
		final DeviceListActivity activity;
		DisconnectClickListener(DeviceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			try {
				if (this.activity.refreshDeviceState()) {
					this.activity.commService.connect();
				} else {
					Toast.makeText(
							activity.getApplicationContext(),
							"Could not disconnect. Try again in a few seconds",
							Toast.LENGTH_LONG).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Toast.makeText(
						activity.getApplicationContext(),
						"Could not disconnect. Try again in a few seconds",
						Toast.LENGTH_LONG).show();
			}
		}
	}
