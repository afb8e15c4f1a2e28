/*
 * Cancel handler that removes dialog 1 and resumes listening on the manager, without reading
 * anything typed into the dialog.
 */
package com.sylano.apps.maintenancemanager;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

  final MaintenanceManager manager;

  DialogCancelListener(MaintenanceManager manager) {
    this.manager = manager;
  }

  public void onClick(View arg0) {
    manager.removeDialog(1);
    manager.startListening();
  }
}
