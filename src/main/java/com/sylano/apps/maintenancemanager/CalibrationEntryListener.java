/*
 * Takes a corrected odometer reading typed by the user, moves the vehicle's adjustment factor
 * toward the ratio of entered to current reading, and offers a dialog to reset that factor. It
 * then stores the vehicle's odometer as an offset from the manager's own odometer and restarts
 * data acquisition.
 */
package com.sylano.apps.maintenancemanager;

import android.app.AlertDialog;
import android.view.View;

final class CalibrationEntryListener implements View.OnClickListener {

  final MaintenanceManager manager;

  CalibrationEntryListener(MaintenanceManager manager) {
    this.manager = manager;
  }

  public void onClick(View arg0) {
    if (manager.odometerInput != null) {
      try {
        // Commas become dots, so "1234,5" parses as 1234.5; text that will not parse throws, and
        // the catch skips straight to closing the dialog.
        double calibratedOdometer = Double.valueOf(manager.odometerInput
            .getText().toString().replace(',', '.'));
        if (calibratedOdometer != manager.currentOdometer) {
          if (manager.currentOdometer > -999999) {
            double previousFactor = manager.vehicle.adjustmentFactor;
            // Example: entered 1100 against a current 1000 gives osf 1.1.
            double osf = (double) calibratedOdometer
                / (double) manager.currentOdometer;
            double variance = Math.abs(calibratedOdometer
                - manager.currentOdometer);
            // Only differences under 10000 change the factor; a larger jump keeps the factor but
            // still shows the dialog and re-baselines.
            if (variance < 10000.0f) {
              // If the old factor and osf lie on opposite sides of 1, the factor is only scaled by
              // 0.99 or 1.10. If they lie on the same side, the excess is added, so 1.05 with osf
              // 1.1 gives 1.15. A value of exactly 1 falls through to plain osf.
              if (previousFactor > 1 && osf < 1) {
                manager.vehicle.adjustmentFactor = (previousFactor * 0.99f);
              } else if (previousFactor < 1 && osf > 1) {
                manager.vehicle.adjustmentFactor = (previousFactor * 1.10f);
              } else {
                if (previousFactor > 1 && osf > 1)
                  manager.vehicle.adjustmentFactor = previousFactor
                      + (osf - 1);
                else {
                  if (previousFactor < 1 && osf < 1)
                    manager.vehicle.adjustmentFactor = previousFactor
                        - (1 - osf);
                  else
                    manager.vehicle.adjustmentFactor = osf;
                }
              }
            }
            // show() does not block, so the lines below run before the user answers, and any reset
            // happens afterwards.
            new AlertDialog.Builder(manager)
                .setTitle(R.string.sccascont)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.scautomatic)
                .setPositiveButton("Yes", new CalibrationResetYesListener(this))
                .setNegativeButton("No", new CalibrationResetNoListener(this))
                .show();
          }
          // Example: a calibrated 1100 with a manager odometer of 1000 stores an offset of 100.
          manager.vehicle.odometer = calibratedOdometer - manager.odometer;
          manager.currentOdometer = calibratedOdometer;
          manager.startDaq();
        }
      } catch (Exception ex) {
        /* Invalid input is ignored */
      }
    }
    // Reached on both success and parse failure.
    manager.removeDialog(1);
    manager.startListening();
  }
}
