/*
 * Closes dialog 1 on the coach and resumes listening, discarding whatever the dialog held.
 */
package com.sylano.apps.mileagecoach;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
  final MileageCoach coach;

  DismissDialogListener(MileageCoach coach) {
    this.coach = coach;
  }

  public void onClick(View arg0) {
    coach.removeDialog(1);
    coach.startListening();
  }
}
