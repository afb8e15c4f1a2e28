/*
 * Maps a spinner position to a meter run. Positions 0 to 2 are speed runs to 30, 60 and 100, and
 * positions 3 to 5 are distances of 1320, 2640 and 5280 feet (a quarter, half and whole mile).
 * Each case loads its file into the meter. The previous position is held in activity.mode, which
 * decides whether the comm service is bound or the distance meter is shown when the selection
 * crosses between the two groups.
 */
package com.sylano.apps.staticgauges;

import android.view.View;
import android.widget.AdapterView;

final class ScaleSelectionListener implements AdapterView.OnItemSelectedListener {
    final powerActivity activity;

    ScaleSelectionListener(powerActivity activity) {
        this.activity = activity;
    }

	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		
		switch (arg2) {
		case 0:
			// Binds only when the previous mode lay outside 0 to 2, for example when switching
			// from 4 to 1; moving from 0 to 2 does not bind again.
			if ( (activity.mode != 0) && (activity.mode != 1) && (activity.mode != 2) ) {
				activity.bindCommService();
			}
			activity.meter.setFile("ZeroTo30.txt");
			activity.meter.setSpeed(30.0);
			break;
		case 1:
			if ( (activity.mode != 0) && (activity.mode != 1) && (activity.mode != 2) ) {
				activity.bindCommService();
			}
			activity.meter.setFile("ZeroTo60.txt");
			activity.meter.setSpeed(60.0);
			
			break;
		case 2:
			if ( (activity.mode != 0) && (activity.mode != 1) && (activity.mode != 2) ) {
				activity.bindCommService();
			}
			activity.meter.setFile("ZeroTo100.txt");
			activity.meter.setSpeed(100.0);
			break;
		case 3:
			// Shows the distance meter only when arriving from outside 3 to 5, for example when
			// switching from 1 to 4.
			if ((activity.mode != 3) && (activity.mode != 4) && (activity.mode != 5)) {
				activity.showDistanceMeter();
			}
			activity.meter.setFile("QuarterMile.txt");
			activity.meter.setSpeed(1320.0);
			
			break;
		case 4:
			if ((activity.mode != 3) && (activity.mode != 4) && (activity.mode != 5)) {
				activity.showDistanceMeter();
			}
			activity.meter.setFile("HalfMile.txt");
			activity.meter.setSpeed(2640.0);
			
			break;
		case 5:
			if ((activity.mode != 3) && (activity.mode != 4) && (activity.mode != 5)) {
				activity.showDistanceMeter();
			}
			activity.meter.setFile("WholeMile.txt");
			activity.meter.setSpeed(5280.0);
			
			break;

		default:
			break;
		}
		// Stored after the switch so that the checks above see the previous selection; positions
		// above 5 are stored too, even though they load nothing.
		activity.mode = arg2;
	}

	public void onNothingSelected(AdapterView arg0) {
	}
	
}
