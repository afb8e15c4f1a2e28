package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * On the positive button, resets the comm service and resumes the activity
 */
final  class RetryDialogListener implements DialogInterface.OnClickListener {
	final DAQBase daq;
	
	/**
	 * @param target the DAQ activity
	 */
	RetryDialogListener(DAQBase target) {
		
		this.daq = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		switch ( which) {
			case DialogInterface.BUTTON_POSITIVE:
				try {
					// Resets with arguments 0 and 1; onResume runs even if the reset fails.
					this.daq.commService.reorderPids(0, 1);;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Calls the lifecycle method directly to rerun its setup.
				this.daq.onResume();
				break;
		}
		
	}

}
