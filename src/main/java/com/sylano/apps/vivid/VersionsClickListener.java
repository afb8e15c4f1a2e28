/*
 * Builds a list of installed companion app versions and shows it in a dialog. Each of the nine
 * appendVersionInfo calls adds a "label: version" line only when that package is installed,
 * passing the growing string along, so the call order here is the display order. If none are
 * installed, the message is empty. The dialog cannot be cancelled by back or outside taps and
 * closes only through its Ok button.
 */
package com.sylano.apps.vivid;

import android.app.AlertDialog;
import android.view.View;

final class VersionsClickListener implements View.OnClickListener {
		final DeviceListActivity activity;
		VersionsClickListener(DeviceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			String versionsString;
			versionsString = this.activity.appendVersionInfo("", "DTCSpy: ", "com.sylano.apps.dtc");
			versionsString = this.activity.appendVersionInfo(versionsString, "Gauges: ", "com.sylano.apps");
			versionsString = this.activity.appendVersionInfo(versionsString, "Inclinometer: ", "com.sylano.inclinometer");
			versionsString = this.activity.appendVersionInfo(versionsString, "Maintenance Minder: ", "com.sylano.apps.maintenancemanager");
			versionsString = this.activity.appendVersionInfo(versionsString, "Mileage Mentor: ", "com.sylano.apps.mileagecoach");
			versionsString = this.activity.appendVersionInfo(versionsString, "Return to Stock: ", "com.sylano.rts");
			versionsString = this.activity.appendVersionInfo(versionsString, "Data Monitor: ", "com.sylano.apps.staticgauges");
			versionsString = this.activity.appendVersionInfo(versionsString, "Vivid Main: ", "com.sylano.vivid");
			versionsString = this.activity.appendVersionInfo(versionsString, "Linq Service: ", "com.sylano.services.avi");
			new AlertDialog.Builder(this.activity)
					.setTitle("Vivid Versions:")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(versionsString)
					.setPositiveButton("Ok", new VersionsDialogListener(this))
					.setCancelable(false)
					.show();
		}
	}
