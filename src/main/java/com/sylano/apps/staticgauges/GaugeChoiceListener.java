/*
 * Handles the option list shown for a long-pressed gauge. Item 0 opens the pid picker for a
 * result. Items 1 and 2 turn the selected slot's override on or off, set the same flag on the pid
 * assigned to that slot, and refresh the gauge's limits, labels, units and format from the pid. It
 * relies on the gauge id that GaugeLongClickListener stored in the activity before showing the
 * list.
 */
package com.sylano.apps.staticgauges;

import android.content.DialogInterface;
import android.content.Intent;

import com.sylano.gauges.GaugeBase;
import com.sylano.services.comm.SCDAQPid;

final class GaugeChoiceListener implements android.content.DialogInterface.OnClickListener {
	final GaugeLongClickListener owner;
	private final Intent intent;
	GaugeBase gauge;
	SCDAQPid pid;
	

	GaugeChoiceListener(GaugeLongClickListener owner, Intent intent) {
		this.owner = owner;
		this.intent = intent;
		gauge = (GaugeBase) null;
		pid = (SCDAQPid) null;
	}
	public void onClick(android.content.DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Uses the same request code that GaugeLongClickListener uses for the picker.
			owner.activity.startActivityForResult(intent,52959624);
			break;
		case 1:
			// The slot flag is set before the pid lookup, so it changes even when no pid is found.
			owner.activity.gaugeSlots.setEnabled(owner.activity.selectedGaugeId, true);
			gauge = (GaugeBase) owner.activity.findViewById(owner.activity.selectedGaugeId);
			// A slot with no value makes the lookup id -1; a null pid then leaves the gauge
			// as it is.
			pid = owner.activity.findPidById(owner.activity.gaugeSlots.getValue(owner.activity.selectedGaugeId));			
			if (pid == null) break;
			pid.setOverrideEnabled(true);
			// Only the low critical and low warning values of the active limit reach the gauge,
			// read after the pid's override flag has been changed.
			gauge.setLimits(pid.getActiveLimit().getLowCritical(),pid.getActiveLimit().getLowWarning());
			gauge.setLabels(pid.getUnit(),pid.getName());
			gauge.setUnits(pid.getUnitText());
			gauge.setFormatString(pid.getFormat());
			break;
		case 2:
			// Mirror of case 1 with the override turned off.
			owner.activity.gaugeSlots.setEnabled(owner.activity.selectedGaugeId, false);
			gauge = (GaugeBase) owner.activity.findViewById(owner.activity.selectedGaugeId);
			pid = owner.activity.findPidById(owner.activity.gaugeSlots.getValue(owner.activity.selectedGaugeId));			
			if (pid == null) break;
			pid.setOverrideEnabled(false);
			gauge.setLimits(pid.getActiveLimit().getLowCritical(),pid.getActiveLimit().getLowWarning());
			gauge.setLabels(pid.getUnit(),pid.getName());
			gauge.setUnits(pid.getUnitText());
			gauge.setFormatString(pid.getFormat());			
			break;
		default:
			break;
		}
	}
}
