/*
 * Maps a retry prompt onto reorderPids: positive sends (0, 1), negative sends (0, 0), and any
 * other button does nothing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

final class AviRetryListener implements DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    AviRetryListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            default:
                break;

            case -1:
                // Remote failures are only printed, so the dialog still closes as usual.
                try {
                    activity.commService.reorderPids(0, 1);
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
                break;

            case -2:
                try {
                    activity.commService.reorderPids(0, 0);
                } catch (RemoteException remoteexception1) {
                    remoteexception1.printStackTrace();
                }
                break;
        }
    }
}
