/*
 * Handles Bluetooth ACL connect and disconnect broadcasts and keeps the deviceState field of
 * SCCommService in step for devices whose name starts with "SC AVI" or "SC MVI". When such a
 * device disconnects, the receiver clears that state and notifies the service. A device-changed
 * broadcast follows every disconnect.
 */
package com.sylano.services.comm;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AclReceiver extends BroadcastReceiver
{
    final SCCommService service;

    AclReceiver(SCCommService scCommService)
    {
        super();
        service = scCommService;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Intent intentDeviceChanged = new Intent();
        intentDeviceChanged.setAction("com.sylano.services.avi.action.DEVICE_CHANGED");
        String action = intent.getAction();
        BluetoothDevice device=intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        String name = device.getName();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
        {
            // A device with no name, or with any other prefix, leaves the state untouched on
            // connect.
            if (name != null && (name.startsWith("SC AVI") || name.startsWith("SC MVI")))
            {
                // An existing state object is kept on reconnect, and a new one is created only
                // while the field is still null.
                if(service.deviceState==null)
                    service.deviceState = new SCDeviceState();
            }
        }
        else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
        {
            if (name != null && (name.startsWith("SC AVI") || name.startsWith("SC MVI")))
            {

                if (service.deviceState != null)
                    service.deviceState.reset();
                else
                    service.deviceState = new SCDeviceState();
                service.onConnectionStateChange("");
            }
            // This broadcast goes out for every disconnect, whatever the device name, while
            // connect events send nothing.
            context.sendBroadcast(intentDeviceChanged);
        }
    }

}
