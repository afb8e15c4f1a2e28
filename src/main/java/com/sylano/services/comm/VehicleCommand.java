/*
 * Commands sent to the vehicle interface, each a group and code pair that FunctionMessage writes
 * as 16-bit header fields.
 */
package com.sylano.services.comm;

public enum VehicleCommand {
	IDLE_IN_MAIN_LOOP(0x01, 0x5a5a),
	RETURN_TO_MAIN_LOOP(0x01, 0x00),
	READ_VEHICLE(0x02, 0x07),
	BUILD_VEHICLE_FILE(0x03, 0x00),
	PROGRAM_VEHICLE(0x04, 0x07),

	DAQ_START(0x05, 0x01),
	DAQ_STOP(0x05, 0x02),
	DAQ_REQUEST_PIDS(0x05, 6),
	DAQ_CONFIGURE(0x05,10),
	DAQ_REQ_ADV(0x05,8),

	LIVE_DAQ_OPTION(0x08, 1),

	RECOVER_VEHICLE(0x06, 0x00),
	GO_TO_SECURITY_I(0x07, 0x01),
	GO_TO_SECURITY_II(0x07, 0x02),
	READ_VEHICLE_INFO(0x0a, 0x00),
	READ_STATUS(0x0b, 0x01),
	READ_INFO(0x0b, 0x02),
	READ_LAST_FUNCTION(0x0b, 0x03),
	SLEEP(0x0b, 0x04),
	REBOOT(0x0b, 0x05),
	CLEAR_DTC(0x0c, 0x05),
	READ_DTC(0x0c, 0x07),
	RESET_OPTION_SETTINGS(0x0d, 0x05),


	READ_OPTION_SETTINGS_ADV(0x0d, 0x08),
	WRITE_OPTION_SETTINGS_ADV(0x0d, 10),

	READ_OPTION_SETTINGS(0x0d, 0x07),
	WRITE_OPTION_SETTINGS(0x0d, 0x09),
	WRITE_OPTION_SETUP(0x0d, 0x7000),
	WRITE_OPTION_PAGE(0x0d, 0x7000),
	WRITE_OPTION_ACK(0x0d, 0x55aa),
	WRITE_QS_ONE(0x09, 0x00),
	WRITE_QS_TWO(0x09, 0x01),
	WRITE_QS_LIVE(0x09, 0x4c),
	WRITE_QS_RECOVERY(0x06, 0x00),

	UNKNOWN(0xffff, 0xffff);

	private final int group;
	private final int code;

	/**
	 * Scans in declaration order and the first match wins. So (0x0d,0x7000) yields
	 * WRITE_OPTION_SETUP, never WRITE_OPTION_PAGE, and (0x06,0x00) yields RECOVER_VEHICLE, never
	 * WRITE_QS_RECOVERY. Unmatched pairs give UNKNOWN.
	 */
	public static VehicleCommand fromCodes(int group, int code) {
		VehicleCommand cmd = UNKNOWN;
		for (VehicleCommand c : VehicleCommand.values()) {
			if ((c.group == group) && (c.code == code)) {
				cmd = c;
				break;
			}
		}
		return cmd;
	}

	private VehicleCommand(int g, int c) {
		group = g;
		code = c;
	}

	public final int getGroup() {
		return group;
	}

	public final int getCode() {
		return code;
	}

}
