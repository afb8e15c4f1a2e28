/*
 * Confirm button that, only when the activity reports a finish request, runs onDeviceChanged and
 * then sets connecting to true.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class ConfirmSaveListener implements DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    ConfirmSaveListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        if (activity.isFinishRequested()) {
            activity.onDeviceChanged();
            activity.connecting = true;
        }
    }
}
