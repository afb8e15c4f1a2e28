package com.sylano.apps.maintenancemanager;

import android.view.View;

final class FocusChangeListener2 implements View.OnFocusChangeListener
{
	final MaintenanceManager manager;

	FocusChangeListener2(MaintenanceManager m)
	{
		manager = m;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// The threshold is applied when the field loses focus.
		if (hasFocus == false)
		{
			manager.applyThreshold();
		}
	}
}
