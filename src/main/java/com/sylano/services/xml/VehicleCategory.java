/*
 * Pairs vehicle categories with integer codes. fromCode scans the constants for a matching code
 * and returns UNKNOWN otherwise. For example, 10 gives DISPLAY and 5 gives UNKNOWN.
 */
package com.sylano.services.xml;

public enum VehicleCategory {
	DTC(0),
	DIESEL_TRUCK(1),
	GAS_TRUCK(2),
	GAS_CAR(3),
	DISPLAY(10),
	UNKNOWN(-1);

	private final int code;

	VehicleCategory(int code) {
		this.code = code;
	}

	public static VehicleCategory fromCode(int code) {
		for (VehicleCategory type : VehicleCategory.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return UNKNOWN;
	}

	public final int getCode() {
		return code;
	}
}
