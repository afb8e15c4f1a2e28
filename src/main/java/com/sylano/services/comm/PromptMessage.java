/*
 * Builds and parses prompt status messages, which hold a 16-bit prompt type code at bytes 4-5 and
 * a 16-bit value at bytes 6-7 of the inherited byte buffer. The outgoing constructor fills both
 * fields before it calls finalize.
 */
package com.sylano.services.comm;

public final class PromptMessage extends StatusMessage {

	private final PromptType promptType;

	private PromptMessage() {
		super(null);
		this.promptType = PromptType.EXIT_OTHER;
	}

	public PromptMessage(final int messageId, final PromptType promptType, final int buttonPress) {
		super(messageId, MessageType.PROMPT);

		this.promptType = promptType;
		byte[] tmp = ByteUtils.int16ToBytes(promptType.getCode());
		System.arraycopy(tmp, 0, this.bytes, 4, 2);

		tmp = ByteUtils.int16ToBytes(buttonPress);
		System.arraycopy(tmp, 0, this.bytes, 6, 2);
		super.finalize();
	}

	public PromptMessage(byte[] byteData) {
		super(byteData);

		this.messageId = ByteUtils.toInt16(byteData[6], byteData[7]);
		// Codes with no matching PromptType come back as EXIT_OTHER.
		this.promptType = PromptType.fromCode(ByteUtils.toInt16(byteData[4], byteData[5]));
	}

	public final PromptType getPromptType() {
		return this.promptType;
	}

	@Override
	public final String toString() {
		return new StringBuilder(String.valueOf(super.toString())).append(" PromptType: ")
				.append(this.promptType.name()).toString();
	}

}
