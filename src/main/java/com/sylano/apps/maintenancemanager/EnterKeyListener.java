/*
 * Saves the selected service item on the release of any key in the attached field, not only Enter.
 */
package com.sylano.apps.maintenancemanager;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {

    final MaintenanceManager activity;

    EnterKeyListener( MaintenanceManager activity ) {
        this.activity = activity;
    }

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Acting on ACTION_UP means the key's ACTION_DOWN has already changed the text that
		// saveServiceItem parses.
		if (event.getAction() == KeyEvent.ACTION_UP)
			activity.saveServiceItem();

		// Returning false leaves the event unconsumed, so the EditText still handles the key
		// normally.
		return false;
	}
}
