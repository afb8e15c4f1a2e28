/*
 * Callback told which SCOption was chosen and its index in the list.
 */
package com.sylano.vivid;

import com.sylano.services.xml.SCOption;

public interface OptionSelectListener {
	public abstract void onOptionSelected(SCOption o, int optionIndex);
}
