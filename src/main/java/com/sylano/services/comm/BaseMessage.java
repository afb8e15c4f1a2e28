/*
 * Builds and parses the framed byte messages exchanged with the dongle. A frame is laid out as:
 * start byte 0xB5 (-75), a two-byte big-endian index, a type byte, four header bytes that
 * subclasses fill, a two-byte payload length, the payload, end byte 0xBE (-66) and a one-byte CRC.
 * Every frame is therefore payload length plus 12 bytes. Subclass constructors write header bytes
 * 4-7 after this constructor has set the checksum, so they call finalize() to compute it again.
 */
package com.sylano.services.comm;

public class BaseMessage {

	protected final byte[] bytes;

	protected final int index;
	protected MessageType type;
	protected byte checksum;
	protected final int length;

	@SuppressWarnings("unused")
	private BaseMessage() {
		bytes = null;
		index = 0;
		length = 0;
		checksum = 0;
	}

	protected BaseMessage(int i, MessageType t) {
		this(i, t, "");
	}

	protected BaseMessage(int i, MessageType t, String text) {
		// Null text and empty text both become a zero-length payload.
		this(i, t, (text != null ? (text.length() != 0 ? text.getBytes() : null) : null));
	}

	protected BaseMessage(int i, MessageType t, byte[] data) {
		index = i;
		type = t;
		int len = 0;
		byte[] buffer = null;
		if (data != null) {
			len = data.length;
			buffer = data;
		} else
			len = 0;
		// Example: a 2-byte payload gives a 14-byte array, with the end marker at 12 and the
		// checksum at 13.
		bytes = new byte[10 + len + 1 + 1];
		bytes[0] = -75;
		System.arraycopy(ByteUtils.int16ToBytes(index), 0, bytes, 1, 2);
		bytes[3] = t.toByte();
		length = len;
		System.arraycopy(ByteUtils.int16ToBytes(length), 0, bytes, 8, 2);
		if (len > 0)
			System.arraycopy(buffer, 0, bytes, 10, len);
		bytes[(10 + len)] = -66;
		// The CRC is taken over the whole array while the checksum slot is still zero.
		checksum = CrcCalculator.computeCrc(bytes);
		bytes[(bytes.length - 1)] = checksum;
	}

	/**
	 * Takes the array as given and reads the header fields without checking it; isValid() does the
	 * checks.
	 */
	protected BaseMessage(byte[] b) {
		bytes = b;
		index = ByteUtils.toInt16(b[1], b[2]);
		type = MessageType.fromByte(b[3]);
		length = ByteUtils.toInt16(b[8], b[9]);
		checksum = b[(b.length - 1)];
	}

	public static BaseMessage cloneWithIndex(BaseMessage message, int newIndex) {
		BaseMessage result = new BaseMessage(newIndex, message.type);
		// Only header bytes 4-5 come from the source. Bytes 6-7 get fixed values and the payload
		// is not copied, so the clone always has length 0.
		System.arraycopy(message.bytes, 4, result.bytes, 4, 2);
		result.bytes[6] = 85;
		result.bytes[7] = -86;
		result.checksum = CrcCalculator.computeCrc(result.bytes);
		result.bytes[(result.bytes.length - 1)] = result.checksum;
		return result;
	}

	public final int getLength() {
		return length;
	}

	public final byte[] getPayload() {
		byte[] result = new byte[length];
		System.arraycopy(bytes, 10, result, 0, length);
		return result;
	}

	public final boolean isValid() {
		boolean result = false;
		// The array length must agree with the length field before the markers and stored checksum
		// are tested.
		result = (bytes != null) && (bytes.length == 10 + length + 1 + 1);
		if (result) {
			result = bytes[0] == -75;
			result &= bytes[(bytes.length - 2)] == -66;
			result &= checksum == CrcCalculator.computeCrc(bytes);
		}
		return result;
	}

	@Override
	protected void finalize() {
		checksum = CrcCalculator.computeCrc(bytes);
		bytes[(bytes.length - 1)] = checksum;
	}

	public String toString() {
		return String.format("Index: %d Type: %s", new Object[] { Integer.valueOf(index), type.name() });
	}

}
