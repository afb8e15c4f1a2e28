/*
 * Calls startActivity on a background thread, using the pendingIntent of the first mainmenu passed
 * to execute.
 */
package com.sylano.vivid;

import android.os.AsyncTask;

final class LaunchTask extends AsyncTask<mainmenu, Void, Void> {

	final mainmenu menu;
	
	private LaunchTask(mainmenu menu) {
		this.menu = menu;
	}

	LaunchTask(mainmenu menu, byte marker) {
		this(menu);
	}

	@Override
	protected final Void doInBackground(mainmenu...params) {
		menu.startActivity(params[0].pendingIntent);
		return null;
	}
}
