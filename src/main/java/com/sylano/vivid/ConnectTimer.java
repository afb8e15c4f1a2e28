package com.sylano.vivid;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Timer thread sends a tick every 200 ms; after 120 ticks a connect failure dialog may be shown
 *
 */
public final class ConnectTimer extends Thread {
	
	int ticks = 0;
	int running;
	final AVICommSvcBase	service;
	Handler handler;
	
	/**
	 * Timer monitor for connecting thread -- issues ticks to the main handler
	 * @param serving - the owning activity
	 * @param saveHandler - handler to send ticks
	 */
	ConnectTimer(AVICommSvcBase serving, Handler saveHandler) {
		this.service = serving;
		this.handler = saveHandler;
	}
	
	private synchronized void clearTicks() {
		this.ticks = 0;
	}

	private synchronized int getRunning() {
		return this.running;
	}

	/**
	 * Restarts the tick count
	 */	
	public final synchronized void resetTimer() {
		this.clearTicks();
	}

	/**
	 * Shows the connect failure dialog if timed out, then stops the timer
	 */
	public final synchronized void checkTimeout()
	{
		// 120 ticks at 200 ms is about 24 s of connecting.
		if ( this.ticks >=120 && this.service.connectingDialog != null) {
			boolean dismiss;
			if ( this.service.connectingDialog.isShowing() ) {
				if ( this.getRunning() != 0)
				dismiss = true;
				else {
					dismiss = true;
					// An existing alert is left in place when the timer has stopped; other dialogs
					// are replaced.
					if ( 	this.service.connectingDialog.getClass().toString().contains("Alert"))
						dismiss = false;
				}
				if ( dismiss)
					try {
						this.service.connectingDialog.dismiss();
						this.service.connectingDialog = null;
						this.service.connectingDialog = new AlertDialog.Builder(this.service).setTitle( "Looking for LINQ Failed").
							setIcon(android.R.drawable.ic_dialog_alert).
							setMessage("We Were Unable to Connect to the Device Please Verify the LINQ is Connected and On").
							setPositiveButton("Retry", this.service.cancelListener).
							setNeutralButton("Demo Mode", this.service.cancelListener).
							setNegativeButton("Close", this.service.cancelListener).setCancelable(false).show();
						} catch (Exception  e) {
	
						}
				
			}
		}
		// Always stops the tick loop, whether or not it had timed out.
		this.running = 0;
	}

	/**
	 * Sends a tick to the handler every 200 ms while running
	 */
	@Override
	public final void run() {
		// running is written outside synchronization, so the loop may not see a stop right away.
		this.running = 1;
		this.ticks = 0;
		while (this.running == 1) {
			try { 
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message me = this.handler.obtainMessage();
			me.arg1 = this.ticks;
			this.handler.sendMessage(me);
			// Increments without a lock, so it can race with resetTimer.
			this.ticks++;
		}
	}
}
