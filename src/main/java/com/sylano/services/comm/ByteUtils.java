/*
 * Big-endian conversions between ints and 2- or 4-byte arrays, used for the frame header fields.
 */
package com.sylano.services.comm;

public final class ByteUtils {

	
	public static final int toInt16(byte msb, byte lsb) {
		int nResult = 0;
		// Each byte is masked to unsigned, so toInt16(0x01, 0xFF) gives 511 and the result is
		// always 0..65535.
		nResult |= msb & 0xff;
		nResult <<= 8;
		nResult |= lsb & 0xff;
		return nResult;
	}

	public static final int toInt32(byte b1, byte b2, byte b3, byte b4) {
		int nResult = 0;
		nResult |= b1 & 0xff;
		nResult <<= 8;
		nResult |= b2 & 0xff;
		nResult <<= 8;
		nResult |= b3 & 0xff;
		nResult <<= 8;
		nResult |= b4 & 0xff;
		return nResult;
	}

	/**
	 * Uses at most the first four bytes. When signed, only the first byte is sign-extended:
	 * {0xFF,0x00} gives -256 signed and 65280 unsigned. An empty array gives 0.
	 */
	public static final int bytesToInt(boolean signed, byte[] bytes) {
		int len = bytes.length;
		if (len > 4) {
			len = 4;
		}
		int res = 0;
		if (len > 0) {
			for (int i=0; i < len; ++i) {
				res |= (i == 0 && signed) ? bytes[i] : bytes[i] & 0xff;
				if (i + 1 != len) {
					res <<= 8;
				}
			}
		}
		return res;
	}

	public static final byte[] int16ToBytes(int val) {
		// Only the low 16 bits of val survive.
		return new byte[] { (byte)(val >> 8), (byte)(val) };
	}

	public static final byte[] int32ToBytes(int val) {
		return new byte[] { (byte)(val >> 24), (byte)(val >> 16), (byte)(val >> 8), (byte)(val)  };
	}
	
	
}
