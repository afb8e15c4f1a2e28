package com.sylano.apps.maintenancemanager;

import android.content.DialogInterface;

/**
 * Handles the "Yes" button of the reset prompt raised after a calibration.
 */
final class CalibrationResetYesListener implements DialogInterface.OnClickListener {
  /**
   * 
   * Called from inner class, CalibrationEntryListener
   */
  final CalibrationEntryListener parent;

  CalibrationResetYesListener (final CalibrationEntryListener A) {
    parent = A;
  }

    /**
     * <p>Called when a button is clicked in the dialog.</p>
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked. Maybe a value other than
     * <code>BUTTON1</code>, <code>BUTTON2</code>, or <code>BUTTON3</code>
     * in the case of list or cursor dialogs.
     */
    public void onClick (DialogInterface dialog, int which) {
        // Resets the factor to 1.0 and requests pids again only when a vehicle is loaded.
        if (parent.manager.vehicle != null) {
          parent.manager.vehicle.adjustmentFactor = 1.0;
          parent.manager.requestPids();
        }
    }
}
