/*
 * Dialog-button callback bound to one DAQBase when it is constructed; it ignores which dialog and
 * which button fired, so every button it is attached to acts the same.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

/**
 * Dialog button handler that stops recording on DAQBase and resumes listening; recording is
 * cleared before listening restarts.
 */
final class RecordingCancelListener implements DialogInterface.OnClickListener {

	final DAQBase owner;
	
	RecordingCancelListener(DAQBase daqbase){
		owner = daqbase;
	}
	
	public final void onClick(DialogInterface dialog, int i){
		owner.recording = false;
		owner.startListening();
	}
}
