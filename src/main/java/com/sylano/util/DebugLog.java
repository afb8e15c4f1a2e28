package com.sylano.util;

import android.util.Log;

/**
 * The program's debug log. Every entry goes to the Android log under the tag "Sylano"; the calls
 * without text name the class, method and line they were made from.
 */
public final class DebugLog {

	private static final String TAG = "Sylano";

	private DebugLog() {
	}

	/**
	 * "Class.method:line" of the code that called the DebugLog member.
	 */
	private static String caller() {
		// Frame 0 is caller(), 1 is the public DebugLog method, and 2 is its caller. caller() must
		// therefore be called directly from those methods, or the wrong frame is named.
		StackTraceElement e = new Throwable().getStackTrace()[2];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	public static void d() {
		Log.d(TAG, caller());
	}

	public static void e() {
		Log.e(TAG, caller());
	}

	public static void log() {
		Log.i(TAG, caller());
	}

	public static void trace() {
		Log.v(TAG, caller());
	}

	public static void report() {
		Log.i(TAG, caller());
	}

	public static void logInfo() {
		Log.i(TAG, caller());
	}

	public static void logSuccess() {
		Log.v(TAG, caller());
	}

	public static void logFailure() {
		Log.w(TAG, caller());
	}

	public static void logError() {
		Log.e(TAG, caller());
	}

	public static void exception() {
		Log.e(TAG, caller());
	}

	public static void logException() {
		Log.e(TAG, caller());
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}

	/**
	 * Logs the message under the name of the log file it belongs to.
	 */
	public static void write(String message, String file) {
		// Only goes to the Android log. The file name becomes a prefix of the entry.
		Log.d(TAG, file + ": " + message);
	}

	public static void writeToFile(String message, String file) {
		// Same as write.
		write(message, file);
	}

	/**
	 * Upper-case hex digits, two per byte; null for null.
	 */
	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masked to 0..255 so a negative byte still gives two digits: -1 prints FF, not
			// FFFFFFFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String toHex(byte[] data) {
		return toHexString(data);
	}

	/**
	 * "0x" followed by the hex digits, so an empty array gives "0x".
	 */
	public static String format(byte[] data) {
		return data == null ? null : "0x" + toHexString(data);
	}

	/**
	 * The bytes in hex separated by spaces; null for null.
	 */
	public static String formatBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X ", b & 0xFF));
		}
		// trim drops the trailing space, so {0x0A, 0xFF} gives "0A FF".
		return sb.toString().trim();
	}
}
