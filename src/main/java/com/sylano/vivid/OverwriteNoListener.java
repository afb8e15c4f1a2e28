package com.sylano.vivid;

import android.content.DialogInterface;

/**
 *  Overwrite Not replacing previous file.
 *
 */
final class OverwriteNoListener implements DialogInterface.OnClickListener {
	
	final SaveFileListener parent;
	
	
	/**
	 * Constructor
	 * @param parent the save listener
	 */
	OverwriteNoListener(SaveFileListener parent) {
		
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Resumes listening without a log and clears recording, which SaveFileListener had set.
		this.parent.daq.startListening();
		this.parent.daq.recording = false;
		
	}

}
