/*
 * Runs the receive side of the dongle link on its own thread; write() is the send side. run()
 * scans the input one byte at a time for two frame kinds. Frames starting with 0xB5 (the
 * BaseMessage layout) go to SCCommService.dispatchBytes. Frames starting with 0x44 0x41 are
 * wrapped in an SCDAQMessage and broadcast. Any other byte is dropped, which lets the reader
 * resync after garbage, and within this class the paused flag only decides whether DAQ frames kick
 * the service watchdog.
 */
package com.sylano.services.comm;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.sylano.util.DebugLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads framed messages from the Bluetooth socket until an IO error; on exit it closes the socket
 * and clears service.dongleListener.
 */
public final class DongleListener extends Thread {

	final SCCommService service;
	private AtomicBoolean running = new AtomicBoolean();
	private BluetoothSocket socket;
	private OutputStream output;
	private InputStream input;
	private AtomicBoolean paused = new AtomicBoolean();
	private AtomicBoolean verbose = new AtomicBoolean();

	public DongleListener(SCCommService service, BluetoothSocket s) throws IOException {
		super();
		this.service = service;
		socket = s;
		input = s.getInputStream();
		output = s.getOutputStream();
		setName("ListenerThread");
		running.set(true);
	}

	final synchronized void setPaused(boolean state) {
		paused.set(state);
	}

	/**
	 * Write failures are caught here and not reported to the caller.
	 */
	public final void write(byte[] data) {
		try {
			output.write(data);
		} catch (IOException e) {
			String message = "Exception writing to dongle. " + new String(data);
		}
	}

	final synchronized boolean isPaused() {
		return paused.get();
	}

	/**
	 * End of stream becomes EOFException, an IOException, which ends run(). With len above 0 the
	 * read blocks until at least one byte arrives; with len 0 it returns 0.
	 */
	private static int readBytes(InputStream in, byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n < 0) {
			throw new EOFException();
		}
		return n;
	}

	public final void setVerbose(boolean state) {
		verbose.set(state);
	}

	@Override
	public final void run() {

		// The buffer size caps 0xB5 payloads at 5148 bytes, the buffer less 12 header and trailer
		// bytes.
		byte[] buffer = new byte[5160];
		int pos = 0;

		// This try wraps the whole loop, so any exception ends reading and control falls through
		// to the close block. That includes the InterruptedException thrown when the thread is
		// interrupted between reads.
		try {
			int gc = 0;
			while (true) {
				int read = readBytes(input, buffer, 0, 1);

				if ((read == 1) && (buffer[0] == (byte) 0xb5)) {
					// Counts every 0xB5 start byte, including frames later rejected, and forces a
					// GC every 2000 of them.
					gc++;
					if (gc >= 2000) {
						System.gc();
						gc = 0;
					}
					pos = read;
					// A read may return fewer bytes than asked, so the loop continues until the
					// 10-byte header is complete.
					while (pos < 10) {
						int nbytes = readBytes(input, buffer, pos, 10 - pos);
						pos += nbytes;

						if (Thread.interrupted()) {
							throw new InterruptedException();
						}

					}
					int msgLen = ByteUtils.toInt16(buffer[8], buffer[9]);
					// When the length is too large, the header already read is discarded and
					// scanning resumes at the next byte.
					if (msgLen > buffer.length - 12) {
						DebugLog.logFailure();
						continue;
					}
					if (msgLen > 0) {
						int bytesRemaining = msgLen;
						int bytes = 0;
						while (bytes < bytesRemaining) {
							int nbytes = readBytes(input, buffer, pos, bytesRemaining - bytes);
							bytes += nbytes;
							pos += nbytes;
							if (Thread.interrupted()) {
								throw new InterruptedException();
							}

						}
					}
					// The payload is followed by end marker 0xBE and then one checksum byte;
					// without the marker the frame is dropped. Example: a 3-byte payload takes pos
					// from 10 to 13, then 14, then 15, and 15 bytes are dispatched.
					int n2 = readBytes(input, buffer, pos, 1);
					pos += n2;
					if (buffer[pos-1] == (byte) 0xbe) {
						int n3 = readBytes(input, buffer, pos, 1);
						pos += n3;
					} else {
						String message = "ListenerThread: Failed to find end of message: " + DebugLog.toHex(buffer);
						DebugLog.logFailure();
						continue;
					}
					byte[] msg = new byte[pos];
					System.arraycopy(buffer, 0, msg, 0, pos);
					SCCommService.dispatchBytes(service, msg);

					// Post-increment compares the old value, so the counter runs 0..0xFFFF and
					// then restarts at 0.
					if (service.messageCount++ == 0xffff) {
						service.messageCount = 0;
					}

					// Only the part of the buffer this frame used is zeroed.
					for (int i=0; i < msgLen + 12; i++)
						buffer[i] = 0;

					DebugLog.logSuccess();
				}  else if ((read == 1) && (buffer[0] == 0x44)) {

					// pos becomes 2. If the second byte is not 0x41, both bytes are discarded and
					// the scan resumes.
					pos = read + readBytes(input, buffer, 1, 1);
					if (buffer[1] == (byte)0x41)
					{
						// potential DAQ start..first grab 10 bytes
						int dataRead = 0;
						while (dataRead < 10)
						{
							if (Thread.interrupted()) {
								throw new InterruptedException();
							}

							int numBytes = readBytes(input, buffer, pos, 10-dataRead);
							dataRead += numBytes;
							pos += numBytes;
						}

						// Header byte 6 is read as a signed byte, so payloads of 0..127 are
						// accepted and raw values of 128 or more come out negative and are
						// skipped.
						int payLoadLength = buffer[6];
						if (payLoadLength < 0 || payLoadLength > buffer.length - pos) {
							continue;
						}
						dataRead = 0;
						// With a zero-length payload the first read asks for 0 bytes, returns 0,
						// and the loop exits.
						do
						{
							if (Thread.interrupted()) {
								throw new InterruptedException();
							}
							int numBytes = readBytes(input, buffer, pos, payLoadLength-dataRead);
							pos += numBytes;
							dataRead += numBytes;
						} while (dataRead < payLoadLength);

						if (pos == (payLoadLength + 12)) // assuming 12 bytes in header
						{
							byte[] msg = new byte[pos];
							System.arraycopy(buffer, 0, msg, 0, pos);
							// Paused only suppresses the watchdog kick; the broadcast still
							// happens.
							if (!paused.get())
								service.watchdog.kick();
							SCDAQMessage tmp = new SCDAQMessage(msg);
							Intent i = new Intent("com.sylano.services.avi.DAQMessage")
									.addCategory("com.sylano.services.avi.DAQCategory")
									.putExtra("com.sylano.services.avi.DAQExtra", tmp);
							service.sendBroadcast(i);
						}
					}
				}
			}
		} catch (IOException e) {
			running.set(false);
			DebugLog.write("IOException, closing thread... " + e.toString(), "IOThread.txt");
			DebugLog.write("IOException in IOThread. Continuing...", "BTTESTTAG.txt");
		} catch (IndexOutOfBoundsException e) {
			DebugLog.write("IndexOutOfBoundsException, continuing execution... " + e.toString(), "IOThread.txt");
			DebugLog.write("IndexOutOfBoundsException in IOThread. Continuing...", "BTTESTTAG.txt");

		} catch (Exception e) {
			DebugLog.write("Exception, continuing execution... " + e.toString(), "IOThread.txt");
			DebugLog.write("Exception in IOThread. Continuing...", "BTTESTTAG.txt");
		}
		// Closes under this thread's monitor, the same lock setPaused and isPaused take. The
		// finally clears service.dongleListener even when close throws.
		synchronized (this) {
			try {
				running.set(false);
				socket.close();
			} catch (Exception e) {
				DebugLog.write("Exception closing socket in IOThread.", "BTTESTTAG.txt");
				service.onListenerClosed();
			} finally {
				service.dongleListener = null;
			}
			new Exception();
			service.onListenerClosed();
		}
		DebugLog.write("Thread closed.", "BTTESTTAG.txt");
	}

}
