/*
 * Applies the threshold through the manager each time the watched field loses focus; gaining focus
 * does nothing, so every later loss of focus applies it again.
 */
package com.sylano.apps.maintenancemanager;

import android.view.View;

final class ThresholdFocusListener implements View.OnFocusChangeListener
{
	final MaintenanceManager manager;

	ThresholdFocusListener(MaintenanceManager m)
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
