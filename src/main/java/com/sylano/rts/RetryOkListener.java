/*
 * Handles the Ok button of the prompt that replaces the connecting dialog: on the positive button
 * it calls reorderPids(0,1) on the comm service, then reruns onResume.
 */
package com.sylano.rts;

import android.content.DialogInterface;
import android.os.RemoteException;

final class RetryOkListener implements DialogInterface.OnClickListener
{

	RetryOkListener(ReturnToStock returntostock)
	{
		super();
		activity = returntostock;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			try{
				activity.commService.reorderPids(0,1);
			} catch (RemoteException e){
				e.printStackTrace();
			}
			activity.onResume();
			break;

		default:
			break;
		}
	}

	final ReturnToStock activity;
}
