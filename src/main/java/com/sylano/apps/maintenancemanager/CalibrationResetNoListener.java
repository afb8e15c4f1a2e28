package com.sylano.apps.maintenancemanager;

import android.content.DialogInterface;

/**
 * Handles the "No" button of the reset prompt; the adjustment factor computed before the prompt
 * stays in place.
 */
final class CalibrationResetNoListener implements DialogInterface.OnClickListener {
  /**
   *
   * Called from inner class, CalibrationEntryListener
   */
  final CalibrationEntryListener parent;

  CalibrationResetNoListener (final CalibrationEntryListener A) {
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
    // Don't do anything if the user selects No.
  }
}
