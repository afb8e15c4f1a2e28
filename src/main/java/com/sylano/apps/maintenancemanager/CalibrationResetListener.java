/*
 * Dialog handler that, when a vehicle is loaded, resets its adjustment factor to 1.0 and
 * re-requests pids; the pressed button is not checked.
 */
package com.sylano.apps.maintenancemanager;

import android.content.DialogInterface;

final class CalibrationResetListener implements DialogInterface.OnClickListener {
  final MaintenanceManager manager;

  CalibrationResetListener(MaintenanceManager manager) {
    this.manager = manager;
  }

  public void onClick(DialogInterface dialog, int which) {
    if (manager.vehicle != null) {
      manager.vehicle.adjustmentFactor = 1.0;
      manager.requestPids();
    }
  }
}
