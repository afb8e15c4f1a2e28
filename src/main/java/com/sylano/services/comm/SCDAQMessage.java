/*
 * Holds one data acquisition frame parsed from raw bytes in the layout drawn below, and carries it
 * across processes as a Parcelable. The byte constructor unpacks the header fields and copies the
 * payload. writeToParcel and the Parcel constructor move the same five fields in the same order,
 * so the two must be changed together.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylano.util.DebugLog;

public class SCDAQMessage implements Parcelable {

	public final static byte[] header = { 'D', 'A' };

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final static Parcelable.Creator CREATOR = new MessageCreator();
	
	
	private final int tag;
	private final int mode;
	private final int pid;
	private int dataLength;
	private byte[] data;

	
	//     0    1    2    3    4    5    6    7    8    9   10   11   12        length+12 
	//   +----+----+----+----+----+----+----+----+----+----+----+----+----+- - -+----+
	//   |   DA    |        tag        |  L |mode|        PID        |    data     |
	//   +----+----+----+----+----+----+----+----+----+----+----+----+----+- - -+----+
	

	public SCDAQMessage(byte[] bytes) {
		
		this.tag = ByteUtils.toInt32(bytes[2],bytes[3],bytes[4],bytes[5]);
		// The header reads need at least 12 bytes. The length byte L is read unsigned (0-255) and
		// cut down to what the array holds, so 15 bytes with L=10 give a 3-byte payload.
		int available = Math.max(0, bytes.length - 12);
		this.dataLength = Math.min(bytes[6] & 0xFF, available);
		// The mode byte is sign-extended, so 0xFF becomes -1.
		this.mode = (int) bytes[7];
		this.pid = ByteUtils.toInt32(bytes[8], bytes[9], bytes[10], bytes[11]);
        this.data = new byte[ this.dataLength  ];
        System.arraycopy(bytes, 12, this.data, 0, this.dataLength);
		
	}

	public final int getPid(){
		return this.pid;
	}
	
	public final int getTag() {
		return tag;
	}

	
	public final byte[] getData() {
		return this.data;
	}
	
	/**
	 * Reads in writeToParcel's order: tag, length, mode, pid, data.
	 */
	private SCDAQMessage(Parcel source) {
		this.tag = source.readInt();
		this.dataLength = source.readInt();
		this.mode = source.readInt();
		this.pid = source.readInt();
		this.data = source.createByteArray();
	}

	// Lets the parcel creator reach the private constructor.
	SCDAQMessage(Parcel source, byte ignored) {
		this(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		String result = String.format("Mode:%d PID:%d DataLength:%d Data: ",
				this.mode, this.pid, this.dataLength);

		String data = DebugLog.formatBytes(this.data);
		if (data == null) {
			result = new StringBuilder(String.valueOf(result)).append("NULL")
					.toString();
		} else {
			result = new StringBuilder(String.valueOf(result)).append(data)
					.toString();
		}

		return result;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.tag);
		dest.writeInt(this.dataLength);
		dest.writeInt(this.mode);
		dest.writeInt(this.pid);
		dest.writeByteArray(this.data);
	}
	
	
}
