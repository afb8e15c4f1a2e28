/*
 * On any broadcast, clears the menu's progressDismissed flag, unbinds its comm service and
 * unregisters the menu's closeReceiver.
 */
package com.sylano.vivid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainReceiver extends BroadcastReceiver {
	final mainmenu menu;
	
	MainReceiver(mainmenu menu) {
		super();
		this.menu = menu;
	}
	
	public final void onReceive(Context ctx, Intent intent) {
		// If a step throws, the later steps are skipped and the stack trace is printed.
		try {
			menu.progressDismissed = false;
			menu.unbindCommService();
			menu.unregisterReceiver(menu.closeReceiver);
			menu.closeReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
