/*
 * Message kinds, each encoded as one character in byte 3 of a frame.
 */
package com.sylano.services.comm;

public enum MessageType {

	FUNCTION('F'), STATUS('S'), MESSAGE('M'), PROMPT('P'), ERROR('E'), UNKNOWN('U'), TIMEOUT(
			'T'), SERVICESTATECHANGED('Z');

	private final char code;

	/**
	 * Linear scan over the values; a byte matching no type maps to UNKNOWN.
	 */
	public static MessageType fromByte(byte b) {
		MessageType mt = MessageType.UNKNOWN;
		for (MessageType c : MessageType.values()) {
			if ((byte) c.code == b) {
				mt = c;
				break;
			}
		}
		return mt;
	}

	private MessageType(char c) {
		this.code = c;
	}

	public final byte toByte() {
		return (byte) this.code;
	}

}
