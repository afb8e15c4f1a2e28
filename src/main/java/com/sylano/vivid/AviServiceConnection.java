/*
 * Binds the activity to the comm service: when connected, it stores the service interface, hands
 * over the activity's messenger and starts device handling.
 */
package com.sylano.vivid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

final class AviServiceConnection implements ServiceConnection {

    final AVICommSvcBase activity;
    AviServiceConnection(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.commService = com.sylano.services.comm.CommServiceStub.asInterface(
                ibinder);
        // The messenger travels in a Bundle under the EXTRA_MESSENGER key, and applyOptions
        // delivers it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.sylano.services.avi.EXTRA_MESSENGER", activity.incomingMessenger);
        try {
            activity.commService.applyOptions(bundle);
            // finishing is set and onDeviceChanged runs only when applyOptions succeeds; a
            // RemoteException leaves both untouched.
            activity.finishing = true;
            activity.onDeviceChanged();
        } catch (RemoteException remoteexception) {
            remoteexception.printStackTrace();
        }
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        // On disconnect only the flag is reset; commService keeps its old reference.
        activity.finishing = false;
    }
}
