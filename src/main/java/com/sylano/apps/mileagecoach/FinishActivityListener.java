/*
 * Dialog handler that finishes the coach activity whichever button was pressed, because the button
 * index is ignored.
 */
package com.sylano.apps.mileagecoach;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
  final MileageCoach coach;

  FinishActivityListener(MileageCoach coach) {
    this.coach = coach;
  }

  public void onClick(DialogInterface dialog, int which) {
    coach.finish();
  }
}
