/*
 * Handles the save button of a file name dialog by marking the DAQ activity as recording. If the
 * file exists, it asks before overwriting, and OverwriteYesListener or OverwriteNoListener
 * finishes the job. Otherwise it resumes listening and starts a new data log with the activity's
 * pids and protocol.
 */
package com.sylano.vivid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sylano.util.FileUtils;

/**
 * Starts the data log with the entered file name, asking before overwriting
 */
final class SaveFileListener implements DialogInterface.OnClickListener {
	
	private final EditText fileInput;
	final DAQBase daq;
	/**
	 * @param serving the DAQ activity
	 * @param view the file name input
	 */
	SaveFileListener(DAQBase serving, EditText view) {
		this.daq = serving;
		this.fileInput =  view;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// Set before the file check so it stays true while the overwrite question is open; only
		// the failure path here and the No button clear it.
		this.daq.recording = true;
		
		try
		{
			if ( FileUtils.exists(this.fileInput.getText().toString()) )
			   new AlertDialog.Builder(this.daq).setTitle( "File Exists").
				setIcon(android.R.drawable.ic_dialog_alert).
				setMessage("File already exists. Overwrite?").
				setPositiveButton("Yes",new OverwriteYesListener(this,this.fileInput)).
				setNegativeButton("No", new OverwriteNoListener(this)).show();
			else {
				this.daq.startListening();
				this.daq.dataLog = FileUtils.createLog(this.fileInput.getText().toString());
				this.daq.dataLog.started = false;
				this.daq.dataLog.start(this.daq.pids, this.daq.protocol);
			}
		} catch (Exception e) {
			this.daq.recording = false;
			e.printStackTrace();
			this.daq.startListening();
		}
	}

	
}
