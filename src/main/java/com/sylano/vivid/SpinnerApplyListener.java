/*
 * On a dialog click, looks up the value for the activity's currentLevel in valueIds. It runs
 * checkStockData with the stored name when the selected text contains "CUSTOM". It then records
 * the value at the stored index through optionsManager.
 */
package com.sylano.vivid;

import android.content.DialogInterface;
import android.widget.Spinner;

final class SpinnerApplyListener implements DialogInterface.OnClickListener {
	private final Spinner spinner;
	final sctuning activity;
	private final String name;
	private final int index;
	
	SpinnerApplyListener(sctuning activity, Spinner spinner, String name, int index) {
		this.activity = activity;
		this.spinner = spinner;
		this.name = name;
		this.index = index;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		int value = (Integer)activity.valueIds.get(activity.currentLevel);
		// The spinner must have a selected item; a null item would throw at contains.
		String selectedItem = (String)spinner.getSelectedItem();
		if (selectedItem.contains("CUSTOM")) {
			activity.checkStockData(this.name);
		}
		activity.optionsManager.setSelection(this.index, value);
	}
}
