package com.sylano.vivid;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sylano.util.FileUtils;

/**
 * Save if name exists and overwrite is pressed
 *
 */
final class OverwriteYesListener implements DialogInterface.OnClickListener {
	
	final SaveFileListener parent;
	private final EditText fileInput;
	
	/**
	 * @param enclosing the save listener
	 * @param view the file name input
	 */
	OverwriteYesListener(SaveFileListener enclosing,EditText view) {

		this.parent = enclosing;
		this.fileInput =  view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// This repeats the new-file branch of SaveFileListener, which has already set
			// recording.
			this.parent.daq.startListening();
			this.parent.daq.dataLog = FileUtils.createLog(this.fileInput.getText().toString());
			this.parent.daq.dataLog.started = false;
			this.parent.daq.dataLog.start(this.parent.daq.pids, this.parent.daq.protocol);
		} catch (Exception e) {
			this.parent.daq.recording = false;
			e.printStackTrace();
			// On failure, recording is cleared and listening is still restarted.
			this.parent.daq.startListening();
		}
	}

}
