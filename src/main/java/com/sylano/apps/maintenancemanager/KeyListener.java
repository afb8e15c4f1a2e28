/*
 * When a key is released in the watched view, this asks the manager to apply the threshold. It
 * returns false so the view still handles the key.
 */
package com.sylano.apps.maintenancemanager;

import android.view.KeyEvent;
import android.view.View;

final class KeyListener implements View.OnKeyListener
{
	final MaintenanceManager manager;

	KeyListener(MaintenanceManager m)
	{
		manager = m;
	}

	@Override
	public boolean onKey(View v,int keyCode,KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			manager.applyThreshold();
		}
		return false;
	}
}
