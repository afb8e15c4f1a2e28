/*
 * Handles the three buttons of an exit prompt on the comm activity, using the standard
 * DialogInterface button codes.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

final class AviExitPromptListener implements DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    AviExitPromptListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            default:
                break;

            // Positive: the filter is cleared with null, and onResume runs even if that remote
            // call fails.
            case -1:
                try {
                    activity.commService.setFilter(null);
                } catch (RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                }
                activity.onResume();
                return;

            // Negative: the activity is closed.
            case -2:
                activity.finish();
                return;

            // Neutral: logging is switched on before onSessionReady; if setLogging throws,
            // onSessionReady is skipped.
            case -3:
                try {
                    activity.commService.setLogging(true);
                    activity.onSessionReady();
                }
                catch (RemoteException remoteexception1) {
                    remoteexception1.printStackTrace();
                }
                break;
        }
    }
}
