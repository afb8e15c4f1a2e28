/*
 * Simulates progress for a long operation by posting a percentage to the service every 40 ms, then
 * sending a completion status for doneCode's group. It runs while state is 1; setting any other
 * value stops it.
 */
package com.sylano.services.comm;

final class ProgressThread extends Thread {

	final SCCommService service;
	final int startStep;
	final int unsetValue;
	int progress;
	String label;
	int state = 0;
	VehicleCommand doneCode;
	
	ProgressThread(SCCommService s, String description, VehicleCommand done) {
		service = s;
		startStep = 1;
		unsetValue = -1;
		progress = 0;
		label = description;
		doneCode = done;
		state = 1;
	}
	
	public final void run() {
		// Trace: the first 101 ticks post 0..100. On the 102nd tick progress is 101, so the done
		// status is sent and state becomes -1, about 4 s in all.
		while (state == 1) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (progress > 100) {
				service.sendStatus(MessageType.STATUS.toByte(), doneCode.getGroup());
				state = -1;
			} else {
				service.postProgress(MessageType.STATUS.toByte(), StatusCode.PERCENT_COMPLETE.getCode(), progress, MessageType.STATUS.name(), label);
			}
			progress++;
		}
	}


}
