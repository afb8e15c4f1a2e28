/*
 * Forwards option selections to the comm service through setLimits, using each option's sort order
 * as the key. Options named with SciIdle also lock the options dialog against cancel while their
 * state is nonzero. A MobileDeSoot option is sent only on its first selection; later selections
 * only refresh the dialog's toggles.
 */
package com.sylano.vivid;

import com.sylano.services.xml.SCOption;

/**
 * Listener calls the service to send Option changes to the vehicle
 */
final class OptionChangeListener implements OptionSelectListener {
	
	/**
	 * Set after the first MobileDeSoot send and never cleared here, so one listener sends that
	 * option at most once.
	 */
	boolean sootSent;
	final DAQBase daq;
	
	/**
	 * @param target the DAQ activity
	 */
	OptionChangeListener(DAQBase target) {
		super();
		this.daq = target;
		this.sootSent = false;
	}

	/* (non-Javadoc)
	 * @see com.sylano.vivid.OptionSelectListener#onOptionSelected(com.sylano.services.xml.SCOption, int)
	 */
	@Override
	public final void onOptionSelected(SCOption selected, int state) {
		try {
			if ( selected.getName().contains("SciIdle")) {
				if ( state != 0) {
					this.daq.optionsDialog.cancelable = false;
					this.daq.optionsDialog.setCancelable(false);
				}
				else {
					this.daq.optionsDialog.cancelable = true;
					this.daq.optionsDialog.setCancelable(true);
				}
			}
			if ( selected.getName().contains("MobileDeSoot")) {
				if ( !this.sootSent ) {
					this.daq.commService.setLimits(selected.getSortOrder(), state);
					this.sootSent = true;				
				} else
					this.daq.optionsDialog.updateToggleStates();
			} else
				this.daq.commService.setLimits(selected.getSortOrder(), state);
		} catch (Exception e) {
			// Any exception, such as a null dialog or service, ends the call silently with nothing
			// sent.
			return;
		}
	}

}
