/*
 * On any button, clears the activity's operationComplete flag and calibrates the comm service if
 * it reports ready. It then fetches secondary vehicle info: with info it opens the connecting
 * dialog, without it it stops the service.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

final class ProgramClickListener implements DialogInterface.OnClickListener {
	final sctuning activity;
	
	ProgramClickListener(sctuning activity){
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		try {
			activity.operationComplete = false;
			if (activity.commService.isReady())
			{
				activity.commService.calibrate();
				Thread.sleep(100);
			}

			activity.vehicleInfo3 = activity.getSecondaryVehicleInfo();
			
			if (activity.vehicleInfo3 != null) {
				activity.createConnectingDialog();

			} else activity.commService.stop();

		} catch (RemoteException e) {
			// A remote failure or an interrupted sleep prints the trace and skips the remaining
			// steps.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
