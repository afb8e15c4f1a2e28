package com.sylano.vivid;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * Yes answers the dongle's prompt (reorderPids carries the button pressed) and reruns onResume to try again; No does nothing.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

	final mainmenu menu;
	
	RetryClickListener(mainmenu menu) {
		this.menu = menu;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			try {
				menu.commService.reorderPids(0, 1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			menu.onResume();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
