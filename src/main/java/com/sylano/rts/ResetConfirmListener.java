/*
 * Confirm-button handler for the session-ready dialog: it blocks further button clicks, clears the
 * activity's completion flag, waits one second on the calling thread, then stops the comm service.
 */
package com.sylano.rts;

import android.content.DialogInterface;
import android.os.RemoteException;

final class ResetConfirmListener implements DialogInterface.OnClickListener
{
	final ReturnToStock activity;

	ResetConfirmListener(ReturnToStock returntostock)
	{
		super();
		activity = returntostock;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try{
			activity.actionsEnabled = false;
			activity.clearOperationComplete();
			Thread.sleep(1000);
			activity.commService.stop();
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
