/*
 * Status frame whose message id sits in header bytes 4-5; getText() turns that id, or the payload,
 * into display text.
 */
package com.sylano.services.comm;

public class StatusMessage extends BaseMessage {

	protected int messageId;
	private String text = "";

	@SuppressWarnings("unused")
	private StatusMessage() {
		super(null);
		messageId = 0;
	}

	public StatusMessage(int index, MessageType type) {
		super(index, type);
		messageId = 0;
		System.arraycopy(ByteUtils.int16ToBytes(messageId), 0, bytes, 4, 2);
		finalize();
	}

	public StatusMessage(byte[] b) {
		super(b);
		messageId = ByteUtils.toInt16(bytes[4], bytes[5]);
	}

	public final int getId() {
		return messageId;
	}

	public final String getText() {
		// Text is computed lazily and cached. A nonzero id is resolved through the service's
		// describe(); a zero id decodes the payload with the platform default charset. An empty
		// result is computed again on every call.
		if ((text == null) || (text.length() == 0)) {
			if (messageId != 0) {
				text = SCCommService.getInstance().describe((long) messageId);
			} else {
				text = new String(super.getPayload());
			}
		}
		return text;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" ID: ").append(messageId);
		// getText() may call into the service singleton, so toString() can too.
		sb.append(" msg: ").append(getText());
		return sb.toString();
	}

}
