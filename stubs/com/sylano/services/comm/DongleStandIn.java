// Stands in for the "SC AVI" Bluetooth dongle: it plays the device over Robolectric's shadow Bluetooth socket.
package com.sylano.services.comm;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.sylano.stubs.Start;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

/**
 * Bonds a dongle named "SC AVI 0123" and serves the socket the comm service connects to it: every
 * frame the app sends gets an 'F' acknowledgement, then the answer the command asks for (XML pages,
 * progress, supported PIDs, function complete), taken from its own {@link StandInVehicle}. Between
 * DAQ_START and DAQ_STOP it streams 'D''A' frames for the configured PIDs. Like the system it
 * broadcasts ACL_CONNECTED and ACL_DISCONNECTED when the app's socket connects and closes.
 * As a test's {@code @Rule} it is bonded, with the comm service served, for each test, and quit after it.
 */
public final class DongleStandIn extends Thread implements TestRule {
	public static final String NAME = "SC AVI 0123";
	public static final String ADDRESS = "00:0A:3A:5C:01:23";
	private static final int ACK = 0x55AA;
	private static final int COMPLETE = 0x55DE;

	public final StandInVehicle vehicle = new StandInVehicle();
	private volatile boolean running = true;
	private volatile VehicleCommand unanswered;
	private BluetoothSocket socket;
	private DataInputStream input;
	private OutputStream output;
	private int index;
	/** The options document the app is writing, its page count, and the documents written since the last programming. */
	private StringBuilder written = new StringBuilder();
	private int writtenPages;
	private String pending;
	private final List<byte[]> configured = new ArrayList<byte[]>();
	private boolean streaming;
	/** When the stream started (DAQ_START); each 'D''A' frame is tagged with the milliseconds since. */
	private long started;

	/** Turns Bluetooth on, bonds the dongle and starts serving it. */
	public static DongleStandIn bond() {
		return new DongleStandIn().bondAndServe();
	}

	private DongleStandIn bondAndServe() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice dongle = adapter.getRemoteDevice(ADDRESS);
		shadowOf(dongle).setName(NAME);
		shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
		setName("DongleStandIn");
		setDaemon(true);
		start();
		return this;
	}

	@Override
	public Statement apply(final Statement test, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				bondAndServe();
				Start.serveCommService();
				try {
					test.evaluate();
				} finally {
					quit();
					Start.stopTimer();
				}
			}
		};
	}

	/** The next time the app sends this command the dongle answers nothing, not even an ack. */
	public void leaveUnanswered(VehicleCommand command) {
		unanswered = command;
	}

	public void quit() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		while (running) {
			try {
				SCCommService service = SCCommService.getInstance();
				if (service != null && service.socket != null && service.socket != socket
						&& service.socket.isConnected()) {
					socket = service.socket;
					// The sink is written by the app's threads and the feeder read by its listener.
					input = new DataInputStream(shadowOf(socket).getOutputStreamSink());
					output = shadowOf(socket).getInputStreamFeeder();
					streaming = false;
					link(BluetoothDevice.ACTION_ACL_CONNECTED);
				}
				if (socket != null && !socket.isConnected()) {
					output.close();
					socket = null;
					link(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				} else if (socket != null && input.available() > 0) {
					if (input.read() == 0xB5) {
						byte[] head = new byte[10];
						input.readFully(head, 1, 9);
						byte[] frame = Arrays.copyOf(head, 12 + ByteUtils.toInt16(head[8], head[9]));
						input.readFully(frame, 10, frame.length - 10);
						answer(frame);
					}
				} else if (streaming) {
					stream();
					Thread.sleep(100);
				} else {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				// The app's side is gone; wait for its next socket.
				socket = null;
			}
		}
	}

	/** The system's broadcast of the Bluetooth link to the dongle going up or down. */
	private void link(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
	}

	private void answer(byte[] frame) throws IOException, InterruptedException {
		MessageType type = MessageType.fromByte(frame[3]);
		int a = ByteUtils.toInt16(frame[4], frame[5]);
		int b = ByteUtils.toInt16(frame[6], frame[7]);
		byte[] payload = Arrays.copyOfRange(frame, 10, frame.length - 2);
		VehicleCommand command = type == MessageType.FUNCTION ? VehicleCommand.fromCodes(a, b) : VehicleCommand.UNKNOWN;
		if (b == ACK) {
			return;
		}
		if (command == unanswered) {
			unanswered = null;
			return;
		}
		send(MessageType.FUNCTION, a, ACK, null);
		if (type == MessageType.STATUS && a == 13 && b >= StatusCode.XML_FILE_SETUP.getCode()) {
			receivePage(b - StatusCode.XML_FILE_SETUP.getCode(), payload);
			return;
		}
		switch (command) {
		case READ_INFO:
			sendXml(command, vehicle.info);
			break;
		case READ_STATUS:
			sendXml(command, vehicle.status());
			break;
		case READ_VEHICLE_INFO:
			sendXml(command, vehicle.vehicleInfo());
			break;
		case READ_OPTION_SETTINGS:
			sendXml(command, vehicle.options);
			break;
		case READ_OPTION_SETTINGS_ADV:
			sendXml(command, vehicle.shifts);
			break;
		case DAQ_REQ_ADV:
			sendXml(command, vehicle.daqOptions);
			break;
		case READ_DTC:
			sendXml(command, vehicle.dtcs());
			break;
		case READ_VEHICLE:
			runJob(command, "Reading Vehicle");
			break;
		case BUILD_VEHICLE_FILE:
			runJob(command, "Building File");
			break;
		case PROGRAM_VEHICLE:
			runJob(command, "Programming Vehicle");
			break;
		case RECOVER_VEHICLE:
			runJob(command, "Recovering Vehicle");
			break;
		case DAQ_REQUEST_PIDS:
			send(MessageType.STATUS, command.getGroup(), StatusCode.DAQ_SUPPORTED_PIDS.getCode(), vehicle.supportedPids);
			break;
		case DAQ_CONFIGURE:
			configured.clear();
			for (int i = 0; i + 8 <= payload.length; i += 8) {
				configured.add(Arrays.copyOfRange(payload, i, i + 8));
			}
			break;
		case DAQ_START:
			streaming = true;
			started = System.currentTimeMillis();
			break;
		case DAQ_STOP:
			streaming = false;
			break;
		case WRITE_OPTION_SETTINGS:
		case WRITE_OPTION_SETTINGS_ADV:
			written = new StringBuilder();
			break;
		case RESET_OPTION_SETTINGS:
			pending = null;
			send(MessageType.STATUS, command.getGroup(), COMPLETE, null);
			break;
		case CLEAR_DTC:
			vehicle.clearDtcs();
			send(MessageType.STATUS, command.getGroup(), COMPLETE, null);
			break;
		case LIVE_DAQ_OPTION:
			send(MessageType.STATUS, command.getGroup(), COMPLETE, null);
			break;
		case SLEEP:
			send(MessageType.STATUS, command.getGroup(), StatusCode.SLEEP.getCode(), null);
			break;
		default:
			break;
		}
	}

	/** Setup (page 0) and pages of the options the app writes; the last page completes the write. */
	private void receivePage(int page, byte[] payload) throws IOException {
		if (page == 0) {
			written = new StringBuilder();
			writtenPages = ByteUtils.toInt16(payload[4], payload[5]);
		} else {
			written.append(new String(payload));
			if (page >= writtenPages) {
				pending = pending == null ? written.toString() : pending + written;
				send(MessageType.STATUS, 13, COMPLETE, null);
			}
		}
	}

	private void sendXml(VehicleCommand command, String xml) throws IOException {
		int pages = xml.length() / 4096 + 1;
		byte[] setup = new byte[8];
		System.arraycopy(ByteUtils.int32ToBytes(xml.length()), 0, setup, 0, 4);
		System.arraycopy(ByteUtils.int16ToBytes(pages), 0, setup, 4, 2);
		setup[6] = 0x10;
		send(MessageType.STATUS, command.getGroup(), StatusCode.XML_FILE_SETUP.getCode(), setup);
		for (int page = 1; page <= pages; page++) {
			send(MessageType.STATUS, command.getGroup(), StatusCode.XML_FILE_SETUP.getCode() + page,
					xml.substring((page - 1) * 4096, Math.min(page * 4096, xml.length())).getBytes());
		}
		send(MessageType.STATUS, command.getGroup(), COMPLETE, null);
	}

	/** Progress in tenths of a percent, then function complete; programming applies the written options. */
	private void runJob(VehicleCommand command, String label) throws IOException, InterruptedException {
		for (int tenths = 0; tenths <= 1000; tenths += 100) {
			send(MessageType.STATUS, command.getGroup(), tenths, label.getBytes());
			Thread.sleep(50);
		}
		if (command == VehicleCommand.PROGRAM_VEHICLE && pending != null) {
			vehicle.program(pending);
			pending = null;
		}
		send(MessageType.STATUS, command.getGroup(), COMPLETE, null);
	}

	/** One 'D''A' frame per configured PID: tag (ms since the stream started), length, mode, address, then the value. */
	private void stream() throws IOException {
		long millis = System.currentTimeMillis() - started;
		for (byte[] pid : configured) {
			int size = pid[5];
			int address = ByteUtils.toInt32(pid[1], pid[2], pid[3], pid[4]);
			byte[] frame = new byte[12 + size];
			frame[0] = 'D';
			frame[1] = 'A';
			System.arraycopy(ByteUtils.int32ToBytes((int) millis), 0, frame, 2, 4);
			frame[6] = (byte) size;
			frame[7] = pid[0];
			System.arraycopy(pid, 1, frame, 8, 4);
			byte[] value = ByteUtils.int32ToBytes((int) vehicle.read(address, millis, size));
			System.arraycopy(value, 4 - size, frame, 12, size);
			output.write(frame);
		}
		output.flush();
	}

	private void send(MessageType type, int a, int b, byte[] payload) throws IOException {
		BaseMessage frame = new BaseMessage(index++, type, payload);
		System.arraycopy(ByteUtils.int16ToBytes(a), 0, frame.bytes, 4, 2);
		System.arraycopy(ByteUtils.int16ToBytes(b), 0, frame.bytes, 6, 2);
		frame.finalize();
		output.write(frame.bytes);
		// A flush wakes the app's listener; without it the pipe's reader waits up to a second.
		output.flush();
	}
}
