/*
 * Prompt frame built on StatusMessage: header bytes 4-5 hold the PromptType code and bytes 6-7 the
 * message id.
 */
package com.sylano.services.comm;

public final class PromptMessage2 extends StatusMessage {
	
	private final PromptType promptType;
	
	private PromptMessage2() {
		super(null);
		promptType = PromptType.EXIT_OTHER;
	}
	
	public PromptMessage2(int i, PromptType t, int messageId) {
		// The super call writes id 0 into bytes 4-5 and computes a checksum; both bytes are then
		// overwritten, so finalize() must run again.
		super(i, MessageType.PROMPT);
		promptType = t;
		System.arraycopy(ByteUtils.int16ToBytes(t.getCode()), 0, bytes, 4, 2);
		System.arraycopy(ByteUtils.int16ToBytes(messageId), 0, bytes, 6, 2);
		finalize();
	}
	
	public PromptMessage2(byte[] b) {
		super(b);
		// Parsed frames take the id from bytes 6-7, replacing the value StatusMessage read from
		// bytes 4-5, so getText() resolves this id.
		messageId = ByteUtils.toInt16(bytes[6], bytes[7]);
		promptType = PromptType.fromCode(ByteUtils.toInt16(bytes[4], bytes[5]));
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" PromptType: ");
		sb.append(promptType.name());
		return sb.toString();
	}

}
