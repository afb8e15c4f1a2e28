package com.sylano.vivid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * On the positive button, acknowledges with the comm service and marks the acknowledgement as pending
 */
final class ConfirmDisconnectListener implements DialogInterface.OnClickListener {
	
	final AVICommSvcBase	service;
	
	ConfirmDisconnectListener(AVICommSvcBase parent) {
		this.service = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		
		// Only the positive button acts; any other button falls through and leaves the
		// acknowledgement state unchanged.
		switch ( which ) {
			case AlertDialog.BUTTON_POSITIVE:
				try {
					this.service.commService.snapshot();
					// Set only after acknowledge returns, so a RemoteException leaves
					// acknowledgePending as it was.
					this.service.acknowledgePending = true;
				} catch(RemoteException e) {
					e.printStackTrace();
				}
				 break;
		}
	}
}
