/*
 * Holds one choice's label and integer value, plus the ChoiceDialog that created it.
 */
package com.sylano.vivid;

final class ChoiceItem {
	public ChoiceItem(ChoiceDialog owner, String label, int value) {
		this.owner = owner;
		this.label = "";
		this.value = -1;
		this.label = label;
		this.value = value;
	}
	public String label;
	public int value;
	final ChoiceDialog owner;
}
