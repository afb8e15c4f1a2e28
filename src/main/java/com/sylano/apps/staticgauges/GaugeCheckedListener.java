/*
 * Mirrors a toggle's state into the activity's meterReady flag; checking it resets the meter and
 * unchecking it tells the meter to uncheck its own toggle.
 */
package com.sylano.apps.staticgauges;

import android.widget.CompoundButton;

final class GaugeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final powerActivity activity;
    
    GaugeCheckedListener (powerActivity activity) {
        this.activity = activity;
    }

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.meterReady = isChecked;
		if (activity.meterReady) {
			activity.meter.onReset();
		} else {
			activity.meter.uncheckToggle();
		}
	}
}
