/*
 * Any button of this dialog calls open on the comm service, then closes the activity if its
 * enabled flag is set; remote failures are only printed.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

final class AviStopListener implements DialogInterface.OnClickListener {

    final AVICommSvcBase activity;
    AviStopListener(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            activity.commService.open();
            if (activity.enabled)
                activity.finish();
        } catch (RemoteException remoteexception) {
            remoteexception.printStackTrace();
        }
    }
}
