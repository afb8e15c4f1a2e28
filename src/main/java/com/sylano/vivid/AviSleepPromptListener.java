/*
 * Handles a prompt about the device sleeping, with the positive button reopening the connection
 * and the negative button calling configureRange(0, 0).
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

final class AviSleepPromptListener implements DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    AviSleepPromptListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            default:
                break;

            case -1:
                try {
                    // The connection is opened after a 500 ms pause; if the sleep is interrupted,
                    // open is not called.
                    Thread.sleep(500L);
                    activity.commService.open();
                    // The activity closes after reopening only when its enabled flag is set.
                    if (activity.enabled)
                        activity.finish();
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                } catch (InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
                break;

            case -2:
                try {
                    activity.commService.configureRange(0, 0);
                } catch (RemoteException remoteexception1) {
                    remoteexception1.printStackTrace();
                }
                break;
        }
    }
}
