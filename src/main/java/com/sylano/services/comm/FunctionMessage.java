/*
 * Function-command frame. On top of the BaseMessage layout it puts the VehicleCommand group in
 * header bytes 4-5 and the code in bytes 6-7. The building constructor writes these after the base
 * constructor and calls finalize() to compute the checksum again. The parsing constructor reads
 * them back and maps them to a VehicleCommand.
 */
package com.sylano.services.comm;

public final class FunctionMessage extends BaseMessage {

	private final int group;
	private final int code;
	private final VehicleCommand command;

	private FunctionMessage() {
		super(null);
		group = 0;
		code = 0;
		command = VehicleCommand.UNKNOWN;
	}

	public FunctionMessage(int i, VehicleCommand c) {
		this(i, c, "");
	}

	private FunctionMessage(int i, VehicleCommand c, String str) {
		this(i, c, (str != null ? (str.length() != 0 ? str.getBytes() : null) : null));
	}
	
	public FunctionMessage(int i, VehicleCommand c, byte[] payload) {
		super(i, MessageType.FUNCTION, payload);
		command = c;
		group = c.getGroup();
		code = c.getCode();
		System.arraycopy(ByteUtils.int16ToBytes(c.getGroup()), 0, bytes, 4, 2);
		System.arraycopy(ByteUtils.int16ToBytes(c.getCode()), 0, bytes, 6, 2);
		finalize();
	}

	public FunctionMessage(byte[] b) {
		super(b);
		group = ByteUtils.toInt16(bytes[4], bytes[5]);
		code = ByteUtils.toInt16(bytes[6], bytes[7]);
		// A group/code pair not listed in VehicleCommand yields UNKNOWN.
		command = VehicleCommand.fromCodes(group, code);
	}

	public final VehicleCommand getCommand() {
		return command;
	}

	public final boolean isAcknowledgementFor(int commandGroup) {
		// True only when the group equals commandGroup and the code is the ACKNOWLEDGE status
		// code.
		return ((group == commandGroup) && (code == StatusCode.ACKNOWLEDGE.getCode()));
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" Function Command: ");
		sb.append(command.name());
		sb.append("Payload Length:");
		sb.append(length);
		return sb.toString();
	}

}
