/*
 * Key handler for the connecting dialog that opens the device list activity when the menu key is
 * pressed down.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class DeviceListKeyListener implements DialogInterface.OnKeyListener {

    final AVICommSvcBase activity;
    DeviceListKeyListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        boolean flag = false;
        // menu key while the connecting dialog is shown opens the device list
        if (activity.connectingDialog != null && i == 82 && activity.connectingDialog.isShowing() && keyevent.getAction() ==  KeyEvent.ACTION_DOWN) {
            // launchingActivity is set before the activity starts, and the shared sync thread's
            // timeout is checked first if that thread exists.
            activity.launchingActivity = true;
            Intent intent = new Intent("com.sylano.services.avi.action.DEVICE_LIST");
            if (AVICommSvcBase.syncThread != null)
                AVICommSvcBase.syncThread.checkTimeout();
            activity.startActivity(intent);
            // Returning true consumes the key, so the dialog does no default handling; key-up
            // events and other keys pass through.
            flag = true;
        }
        return flag;
    }
}
