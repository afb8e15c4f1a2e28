package com.sylano.vivid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylano.services.comm.SCDeviceState;

/**
 * Handles screen off and changes to the connected device state
 */
final class DeviceStateReceiver extends BroadcastReceiver {
	final AVICommSvcBase	service;
	DeviceStateReceiver(AVICommSvcBase service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String state = intent.getAction();
// screen off unbinds from the comm service
		try {
			// On screen off the service is unbound and the later progress checks are re-armed.
			if ( state.contentEquals(Intent.ACTION_SCREEN_OFF)) {
				this.service.progressDismissed = false;
				this.service.wakeLockReleased = true;
				this.service.unbindCommService();
				if ( this.service.launchedFromWheel )
					this.service.launchClearGauges();
			} else {			
				// While unbound, there is no comm service to query, so nothing is done.
				if ( !this.service.serviceBound )
					return;
				SCDeviceState aDeviceState = new SCDeviceState(this.service.commService.getDeviceName());
				if ("com.sylano.services.avi.action.DEVICE_CHANGED".equals(state)) {
					SCDeviceState lastState = this.service.getDeviceState();
					this.service.setDeviceState(aDeviceState);
// On a change of the active state: became active while connecting, became active otherwise, or became inactive
					if ( lastState.isActive() != aDeviceState.isActive() ) {
						// A connection finishing is handled as a tick and clears connecting.
						if ( aDeviceState.isActive() && this.service.connecting) {
							this.service.onSessionTick();
							this.service.connecting = false;
						} else if (aDeviceState.isActive() && !this.service.connecting)
								this.service.onSessionReady();
							else
								this.service.startReconnect();
					}
				}
			}
		} catch (Exception e) {	}

	}
}
