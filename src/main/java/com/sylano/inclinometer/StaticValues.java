package com.sylano.inclinometer;

/**
 * Item indexes of the customize dialog, in the order of R.array.customize_record_items.
 */
final class StaticValues {
	/**
	 * Each value must be the position of its entry in the string array. Reordering the array
	 * changes which action a click selects.
	 */
	static final int LETS_CUSTOMIZE = 0;
	static final int LETS_CANCEL = 1;
}
