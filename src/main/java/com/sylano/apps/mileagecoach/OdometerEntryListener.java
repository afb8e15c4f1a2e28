/*
 * Takes a fuel-economy figure typed by the user and, when there is a usable baseline, adjusts the
 * coach's instantEconomy bias toward the ratio of entered to averaged economy. In every parsed
 * case it then makes the entered figure the new average, syncs economy to the pids and closes the
 * dialog.
 */
package com.sylano.apps.mileagecoach;

import android.view.View;

final class OdometerEntryListener implements View.OnClickListener {

  final MileageCoach coach;

  OdometerEntryListener(MileageCoach coach) {
    this.coach = coach;
  }

  public void onClick(View arg0) {
    if (coach.fuelEditText != null) {
      /*
       * Do a simple calibration of the mileage data by taking the ratio
       * between the entered mpg and the last calculate value and biasing the
       * instantaneous economy to cause the calculated mpg to adjust.
       */
      try {
        boolean skipCalibration = false;
        double calibrationEconomy = Double.valueOf(coach.fuelEditText
            .getText().toString().replace(',', '.'));
        // A zero entry skips the bias, but it still becomes the new average below.
        if (calibrationEconomy == 0.0d)
          skipCalibration = true;
        // An average of 1 or less, or 100 or fewer samples, gives no baseline, so the entered
        // figure seeds the average and the bias is skipped.
        if (!(coach.averageEconomy > 1)) {
          coach.averageEconomy = calibrationEconomy;
          skipCalibration = true;
        }
        if (!(coach.economySamples > 100.0d)) {
          coach.averageEconomy = calibrationEconomy;
          skipCalibration = true;
        }
        if (!skipCalibration) {
          double previousFactor = coach.instantEconomy;
          // Example: entered 33 against an average of 30 gives osf 1.1; a previous bias of 1.2
          // then takes the same-side branch and becomes 1.3.
          double osf = (double) calibrationEconomy / coach.averageEconomy;
          if (previousFactor > 1 && osf < 1) {
            coach.instantEconomy = (previousFactor * 0.99f);
          } else if (previousFactor < 1 && osf > 1) {
            coach.instantEconomy = (previousFactor * 1.10f);
          } else {
            if (previousFactor > 1 && osf > 1)
              coach.instantEconomy = previousFactor + (osf - 1);
            else {
              if (previousFactor < 1 && osf < 1)
                coach.instantEconomy = previousFactor - (1 - osf);
              else
                coach.instantEconomy = osf;
            }
          }
        }
        // Runs even when calibration was skipped.
        coach.averageEconomy = calibrationEconomy;
        coach.syncEconomyToPids();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Parse failures print a trace and still reach here.
    coach.removeDialog(1);
    coach.startListening();
    
  }
}
