/*
 * Holds one immutable device request: opcode, address, subcode and length. It can be written as an
 * 8-byte wire record or to a Parcel, and the Parcel constructor and writeToParcel use the same
 * field order.
 */
package com.sylano.services.comm;

import android.os.Parcel;
import android.os.Parcelable;

public class SCDAQConfigPid implements Parcelable{

	public static Parcelable.Creator CREATOR = new ConfigPidCreator();

    private final int length;

	private final int opcode;
    
    private final int address;
    
    private final int subcode;
    
   
    public SCDAQConfigPid(int opcode, int address, int subcode, int length)
    {
        this.opcode = opcode;
        this.address = address;
        this.subcode = subcode;
        this.length = length;
    }

    /**
     * Reads in the order writeToParcel writes: opcode, address, subcode, length.
     */
    public SCDAQConfigPid(Parcel parcel)
    {
        opcode = parcel.readInt();
        address = parcel.readInt();
        subcode = parcel.readInt();
        length = parcel.readInt();
    }

    public final int getLength()
    {
        return length;
    }

    public final int getAddress()
    {
        return address;
    }

    /**
     * Layout: byte 0 holds the low 8 bits of opcode, bytes 1 to 4 the address from
     * ByteUtils.int32ToBytes, byte 5 the low 8 bits of subcode, and bytes 6 and 7 the length from
     * ByteUtils.int16ToBytes. The byte order within each field is whatever ByteUtils produces.
     */
    public final byte[] toBytes()
    {
        byte bytes[] = new byte[8];
        bytes[0] = (byte)opcode;
        byte addrBytes[] = ByteUtils.int32ToBytes(address);
        System.arraycopy(addrBytes, 0, bytes, 1, 4);
        bytes[5] = (byte)subcode;
        byte lenBytes[] = ByteUtils.int16ToBytes(length);
        System.arraycopy(lenBytes, 0, bytes, 6, 2);

        return bytes;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Only the address is shown, matching how SCDAQConfig identifies entries.
        return "[" + address + "] ";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(opcode);
        parcel.writeInt(address);
        parcel.writeInt(subcode);
        parcel.writeInt(length);
    }

}
