package com.sylano.services.comm;

import com.sylano.util.DebugLog;

/**
 * A wrapper for status commands
 */
public final class StatusCommand extends BaseMessage {
    /**
     * Read from bytes 4-5 of a received message; the building constructors always set 13.
     */
    private final int commandCode;
    private final int statusCode;
    /**
     * Read-side lookup comes from StatusCode.fromValue of the code at bytes 6-7, so an
     * unrecognised code maps to whatever fromValue returns rather than failing here.
     */
    private final StatusCode function;

    /**
     * Private no-arg form passes null to the base and fills fields with UNKNOWN_FUNCTION
     * placeholders; nothing outside this class can reach it.
     */
    private StatusCommand() {
        super(null);
        commandCode = 0;
        statusCode = 0;
        function = StatusCode.UNKNOWN_FUNCTION;
    }

    /**
     * Constructs a status command of the specified function and comments
     *
     * @param sequence the message sequence number
     * @param fn       the status code
     * @param comments any comments
     */
    public StatusCommand(int sequence, StatusCode fn, final String comments) {
        super(sequence, MessageType.STATUS, comments);
        commandCode = 13;
        function = fn;
        statusCode = function.getCode();

        //Apply the command identification
        System.arraycopy(ByteUtils.int16ToBytes(13), 0, bytes, 4,
                Short.SIZE / Byte.SIZE);

        //Apply the function code
        System.arraycopy(ByteUtils.int16ToBytes(fn.getCode()), 0, bytes, 6,
                Short.SIZE / Byte.SIZE);

        //Finalize the message
        super.finalize();
    }

    /**
     * Constructs a status command of the specified function and data
     *
     * @param sequence the message sequence number
     * @param fn       the status code
     * @param data     any data
     */
    public StatusCommand(int sequence, StatusCode fn, final byte[] data) {
        super(sequence, MessageType.STATUS, data);
        commandCode = 13;
        function = fn;
        statusCode = function.getCode();
        //Apply the command identification
        System.arraycopy(ByteUtils.int16ToBytes(13), 0, bytes, 4,
                Short.SIZE / Byte.SIZE);

        //Apply the function code
        System.arraycopy(ByteUtils.int16ToBytes(fn.getCode()), 0, bytes, 6,
                Short.SIZE / Byte.SIZE);

        // Same ordering rule as the comment-taking constructor: header fields first, then
        // finalize.
        super.finalize();
    }

    /**
     * Constructs a status command from a raw message
     *
     * @param data the raw array message
     */
    public StatusCommand(final byte[] data) {
        super(data);
        // Assumes at least 8 bytes; a shorter array throws ArrayIndexOutOfBoundsException.
        commandCode = ByteUtils.toInt16(data[4], data[5]);
        statusCode = ByteUtils.toInt16(data[6], data[7]);
        function = StatusCode.fromValue(statusCode);
    }

    /**
     * @return the commandCode
     */
    public final int getCommandCode() {
        return commandCode;
    }

    /**
     * @return the statusCode
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the function
     */
    public final StatusCode getFunction() {
        return function;
    }

    /**
     * @return the percentComplete
     */
    public final float getPercentComplete() {
        // The raw value is in tenths, e.g. 0x01F4 = 500 gives 50.0; any other function returns 0.
        return function == StatusCode.PERCENT_COMPLETE ? ByteUtils.toInt16
                (bytes[6], bytes[7]) / 10f : 0;
    }

    /**
     * @return the pageCount
     */
    public final int getPages() {
        // Only the low byte at offset 7 is used and it is sign-extended, so 0x80 and above come
        // back negative.
        return function == StatusCode.XML_FILE_PAGES ? bytes[7] : 0;
    }

    /**
     * @return the setup value
     */
    public final long getSetupValue() {
        if (function == StatusCode.XML_FILE_SETUP) {
            byte[] data = getPayload();
            // Payload bytes 0-3 form the setup value; a payload shorter than 8 bytes throws in
            // this and the two param getters.
            return ByteUtils.toInt32(data[0], data[1], data[2], data[3]);
        } else {
            return 0;
        }
    }

    public final int getSetupParam1() {
        if (function == StatusCode.XML_FILE_SETUP) {
            byte[] data = getPayload();
            return ByteUtils.toInt16(data[4], data[5]);
        } else {
            return 0;
        }
    }

    public final int getSetupParam2() {
        if (function == StatusCode.XML_FILE_SETUP) {
            byte[] data = getPayload();
            return ByteUtils.toInt16(data[6], data[7]);
        } else {
            return 0;
        }
    }

    /**
     * @return A string representation of the message including its payload
     */
    public final String toStringWithPayload() {
        String plString = DebugLog.format(getPayload());

        // The formatter yields "0x" for an empty payload, in which case the suffix is omitted.
        if (plString.compareTo("0x") == 0) {
            return toString();
        } else {
            return toString() + " PL: " + (null == plString ? "NULL" : plString);
        }
    }

    @Override
    public final String toString() {
        return super.toString() + " Status Command: " + function.name() + " PL_Length: "
                + getLength();
    }
}
