package com.sylano.vivid;

import android.content.DialogInterface;

/**
 * Dialog button handler that stops recording on DAQBase and resumes listening; recording is
 * cleared before listening restarts.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

	final DAQBase owner;
	
	CancelClickListener2(DAQBase daqbase){
		owner = daqbase;
	}
	
	public final void onClick(DialogInterface dialog, int i){
		owner.recording = false;
		owner.startListening();
	}
}
