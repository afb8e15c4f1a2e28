/*
 * Maps an XML tag name to a constant. fromTag does a linear, case-sensitive match and returns
 * UNKNOWN for any other name, including null.
 */
package com.sylano.services.xml;

public enum ElementType {
	OPTIONS("Options"),
	CURRENT("Current"),
	VEHICLE_INFO("VehInfo"),
	DTC_INFO("DTCInfo"),
	UNKNOWN("Unknown");

	private final String tag;

	ElementType(String tag) {
		this.tag = tag;
	}

	public static ElementType fromTag(String tag) {
		for (ElementType type : ElementType.values()) {
			if (type.tag.equals(tag)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
