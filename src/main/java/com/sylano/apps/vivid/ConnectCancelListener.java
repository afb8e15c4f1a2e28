/*
 * Reacts to the user cancelling the connecting progress dialog by stopping the connect retry
 * thread first, then dismissing that dialog.
 */
package com.sylano.apps.vivid;

import android.content.DialogInterface;

final class ConnectCancelListener implements DialogInterface.OnCancelListener {
		final DeviceListActivity activity;
		ConnectCancelListener(DeviceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onCancel(DialogInterface dialog) {
			this.activity.stopConnectThread();
			this.activity.sendCloseWheel();
		}
	}
