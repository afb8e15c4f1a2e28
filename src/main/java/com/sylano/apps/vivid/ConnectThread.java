package com.sylano.apps.vivid;

import android.content.Context;

import com.sylano.services.comm.ScdaqService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the chosen MAC address to the service as its filter up to 15 times, 3 s apart, about 45 s
 * in all, until running is cleared.
 */
public final class ConnectThread extends Thread {

	final DeviceListActivity activity;

	public AtomicBoolean running = new AtomicBoolean(false);
	//MacAddress of the device selected by the user
	public String deviceName = null;
	public Context context = null;
	public ScdaqService service;
	public ConnectThread(DeviceListActivity activity, ScdaqService service) {
		super();
		this.activity = activity;
		this.service = service;
	}

	@Override
	public final void run() {
		// running is set only here, so calling stop before the thread starts has no effect.
		this.running.set(true);
		for (int i=0; i < 15 && this.running.get(); i++) {
			try {
				//attempt to connect to the selected device by setting it as the filter
				String msg = "Attemptint to connect " + i;
				this.service.setFilter(this.deviceName);
			} catch (Exception e) {
			}
			try{
				Thread.sleep(3000);
			}catch(Exception e) {}
		}
	}

}
