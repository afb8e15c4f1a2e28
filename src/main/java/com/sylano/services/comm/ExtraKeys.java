/*
 * Intent extra keys for a device's address and name.
 */
package com.sylano.services.comm;

public final class ExtraKeys {
	public static String deviceAddressKey = "device_address";
	public static String deviceNameKey = "device_name";
}
