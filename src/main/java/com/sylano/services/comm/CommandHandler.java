/*
 * Implements the service's remote command calls, turning each into either a request for the
 * vehicle dongle or, when svc.reset().get() is true, a local demo reply. Dongle paths set
 * svc.currentCommand, build a FunctionMessage, StatusCommand or prompt message stamped with
 * svc.sequence, and pass its bytes to svc.sendMessage. Demo paths do one of two things: read a
 * bundled XML asset, push it with sendXmlObject and then send a STATUS message for the current
 * command's group, or start a DaqDemoThread or ProgressThread. Shared state lives on the service
 * instance and in SCCommService's static fields such as pids, configs, status and profile.
 */
package com.sylano.services.comm;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;

import com.sylano.util.DebugLog;
import com.sylano.services.xml.DtcInfoParser;
import com.sylano.services.xml.SCDTC;
import com.sylano.services.xml.SCDTCInfo;
import com.sylano.util.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The demo sleeps of 100 to 500 ms block whichever thread made the call for that long.
 */
final class CommandHandler extends CommServiceStub {
	/**
	 * Holds the connection, sequence counter, current command and demo threads that every command
	 * reads or writes; the reference is never reassigned.
	 */
	final SCCommService svc;
	CommandHandler(final SCCommService paramScdaqService) {
		svc = paramScdaqService;
	}
	@Override
	public final int getStatus() {
		return SCCommService.status;
	}
	@Override
	public final String getVersion() {
		return SCCommService.version;
	}
	@Override
	public final boolean isConnected() {
		return svc.connected;
	}
	@Override
	public final boolean isRunning() {
		// Reports the same flag that selects the demo branch in the commands below.
		return svc.reset().get();
	}
	@Override
	public final SCDAQPid getPid(final int paramInt) {
		// The map lookup gives null when no PID is stored under that key.
		return (SCDAQPid) SCCommService.pids.get(paramInt);
	}
	@Override
	public final void start2() throws RemoteException {
		// Set first so that the STATUS sent at the end of the demo branch carries READ_INFO's
		// group.
		svc.currentCommand = VehicleCommand.READ_INFO;
		final SCCommService scdaqService = svc;
		if (scdaqService.reset().get()) {
			String s = null;
			try {
				// If the asset read fails, s stays null and is still passed to sendXmlObject.
				s = StreamUtils.readStream(SCCommService.assetManager.open("dodgeinfo.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Listeners get the XML object about 500 ms after the call, then the STATUS
				// message about 100 ms later.
				Thread.sleep(500L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			svc.sendXmlObject(10,svc.currentCommand.getGroup(),svc.currentCommand.getCode(),
					"com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {				e.printStackTrace();
			}
			final SCCommService scdaqService_ = svc;
			scdaqService_.sendStatus(MessageType.STATUS.toByte(),scdaqService_.currentCommand.getGroup());
		} else {
			FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.READ_INFO);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	@Override
	public final void configureRange(final int paramInt1, final int paramInt2)
			throws RemoteException {
		// paramInt1 is not used; the prompt type comes from the prompt code last stored on the
		// service, and paramInt2 is carried in the message.
		svc.sendMessage(new PromptMessage2(svc.sequence,PromptType.fromCode(svc.promptCode),paramInt2).bytes);
	}
	
	@Override
	public final void setPidLabel(final int paramInt,final String paramString) throws RemoteException {
		StatusCommand localStatusCommand = new StatusCommand(svc.sequence,StatusCode.XML_FILE_PAGES,paramString);
		// paramInt counts from 1: page 1 leaves byte 7 unchanged and page 3 adds 2 to it, with
		// byte arithmetic wrapping modulo 256.
		localStatusCommand.bytes[7] += (byte) (paramInt - 1);
		// Called after the edit, so whatever it derives from the message bytes includes the
		// changed byte 7.
		localStatusCommand.finalize();
		svc.sendMessage(localStatusCommand.bytes);
	}
	@Override
	public final void applyOptions(Bundle paramBundle) {
		Messenger localMessenger = (Messenger) paramBundle
				.getParcelable("com.sylano.services.avi.EXTRA_MESSENGER");
		// Registers the Messenger the client placed in the bundle under the EXTRA_MESSENGER key.
		svc.messengers.add(localMessenger);
	}
	@Override
	public final void applyConfig(SCDAQConfig config) throws RemoteException {
		// Adds a PID built from svc.protocol, which isPidSupported sets when it is given 1000 or
		// more.
		config.addNewPid(svc.protocol).toString();
		if (svc.reset().get()) {
			// The previous demo thread is told to stop before its reference is replaced by the new
			// one.
			if (svc.daqThread != null) {
				svc.daqThread.setRunning(false);
			}
			svc.daqThread = new DaqDemoThread(svc, config);
			svc.daqThread.setRunning(true);
			svc.daqThread.start();
		} else {
			FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.DAQ_CONFIGURE,
					config.toBytes());
			svc.currentCommand = VehicleCommand.DAQ_CONFIGURE;
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	@Override
	public final void selectDevice(String profile) {
		try {
			// A null or blank profile keeps whatever profile is already stored.
			if ((profile != null) && (!profile.trim().equals(""))) {
				SCCommService.profile = profile;
			}
			FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.DAQ_REQUEST_PIDS);
			svc.currentCommand = VehicleCommand.DAQ_REQUEST_PIDS;
			// In dongle mode the call only sends DAQ_REQUEST_PIDS and returns; only demo mode
			// falls through to the canned payload below. Any exception ends the call with nothing
			// sent or loaded.
			if (!svc.reset().get()) {
				svc.sendMessage(localFunctionMessage.bytes);
				return;
			}
		} catch (Exception localException2) {
			return;
		}
		// simulated supported-PID response
		loadSupportedPids(new byte[] {(byte) 191, (byte) 190, (byte) 185, (byte) 147, (byte) 128, (byte) 31,(byte) 160, (byte) 25, (byte) 254, (byte) 208,0,0,0,0,0,0,0,0,0,0,0,(byte)128});
	}

	/**
	 * Loads the PIDs that a supported-PID payload (the demo's or the dongle's) flags from the
	 * vehicle database, then reports the function complete.
	 */
	final void loadSupportedPids(final byte[] byteArray) {
		try {
			// Only whole groups of four bytes become flags. The 22-byte demo payload gives 5
			// groups and 160 flags, and its last two bytes (0, 128) are read only as the trailer
			// below.
			final int length = byteArray.length;
			final int groups = length / 4;
			// each byte expands into eight PID flags, most significant bit first
			final boolean[] pidFlags = new boolean[groups * 32];
			for (int d = 0; d < groups; ++d) {
				for (int e = 0; e < 4; ++e) {
					// Masking to 0..255 makes a negative byte such as (byte) 191 count as 191.
					final int i4 = 0xFF & byteArray[d * 4 + e];
					int i5 = 0;
					int mask = 128;
					while (i5 < 8) {
						// Flags are indexed as group * 32 + byte * 8 + bit. For example, 191 is
						// binary 10111111, so the first eight flags read true, false, then six
						// trues.
						pidFlags[d * 32 + e * 8 + i5] = (i4 & mask) >> 7 - i5 == 1;
						i5++;
						mask = mask >> 1 & 0xFF;
					}
				}
			}
			// The last two bytes form a status word whose low four bits become both
			// SCCommService.status and the group. For a word of 0x0083, group and status are 3,
			// and applyGroupFlag runs because 0x83 & 0xF0 equals 0x80. A payload shorter than two
			// bytes throws here, and the empty catch ends the method silently.
			int i = ByteUtils.toInt16(byteArray[length - 2], byteArray[length - 1]);
			SCCommService.status = (i & 0xF);
			if ((i & 0xF0) == 128) {
				svc.applyGroupFlag();
			}
			int group = i & 0xF;
			// The group, together with the stored profile, selects the database group id.
			int j = SCCommService.vehicleDatabase.getGroupId(SCCommService.profile,
					group & 0xF);
			// The fuel type found for that group id is also stored as SCCommService.version, which
			// getVersion returns.
			String fuelType = SCCommService.version = SCCommService.vehicleDatabase.getFuelType(j);
			// Fills SCCommService.pids from the flags; getPid, getPids and getConfigs read that
			// map afterwards.
			SCCommService.vehicleDatabase.loadPids(SCCommService.pids, pidFlags, group, SCCommService.profile, j);

			// The log names the database group as group + 1, so group 3 appears as db = 4.
			DebugLog.writeToFile("Group = " + group + "(db = " + (group + 1) + ") FuelType= " + fuelType + " DATA = "
					+ DebugLog.toHexString(byteArray), "TOTAL.txt");
			for (SCDAQPid localSCDAQPid : (Collection<SCDAQPid>) SCCommService.pids.values()) {
				DebugLog.writeToFile(localSCDAQPid.getServiceId() + " Name= "
						+ localSCDAQPid.getUnit(), "TOTAL.txt");
			}

			DebugLog.writeToFile("\n\n", "TOTAL.txt");
			// The finishing order is open, then STATUS for the current command's group, then
			// onPidsLoaded. An exception anywhere above skips all three, and nothing is reported.
			SCCommService.open();
			svc.sendStatus(MessageType.STATUS.toByte(),
					svc.currentCommand.getGroup());
			svc.onPidsLoaded();
		} catch (Exception localException1) {
		}
	}
	@Override
	public final void setEnabled(final boolean paramBoolean) throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.DAQ_START);
		svc.currentCommand = VehicleCommand.DAQ_START;
		if (svc.reset().get()) {
			// Assumes a demo thread already exists from applyConfig; one that a DAQ stop has
			// ended is replaced, as a finished thread cannot be started again.
			svc.daqThread.setRunning(true);
			if (svc.daqThread.getState() == Thread.State.TERMINATED)
				svc.daqThread = new DaqDemoThread(svc, svc.daqThread.config);
			// Checking isAlive keeps an already running thread from being started twice, which
			// Thread.start rejects with IllegalThreadStateException.
			if (!svc.daqThread.isAlive())
				svc.daqThread.start();
		} else {
			// In dongle mode the listener is paused while DAQ runs, and paramBoolean only sets its
			// verbose flag; calibrate later unpauses it.
			svc.sendMessage(localFunctionMessage.bytes);
			svc.dongleListener.setPaused(true);
			svc.dongleListener.setVerbose(paramBoolean);
		}
	}
	@Override
	public final void stop() throws RemoteException {
		// Requests READ_STATUS. Demo mode answers from dodgestatus.xml, with 500 ms pauses before
		// and after the XML send.
		svc.currentCommand = VehicleCommand.READ_STATUS;
		final SCCommService scdaqService = svc;
		if (scdaqService.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager.open("dodgestatus.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(10, svc.currentCommand.getGroup(), svc.currentCommand.getCode(),
					"com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final SCCommService scdaqService2 = svc;
			scdaqService2.sendStatus(MessageType.STATUS.toByte(),
					scdaqService2.currentCommand.getGroup());
		} else {
			FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.READ_STATUS);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void reorderPids(final int paramInt1, final int paramInt2)
			throws RemoteException {
		// Same as configureRange except that it builds a PromptMessage; paramInt1 is again unused.
		PromptMessage localPromptResponse = new PromptMessage(svc.sequence,PromptType.fromCode(svc.promptCode),paramInt2);
		svc.sendMessage(localPromptResponse.bytes);
	}
	
	@Override
	public final void selectProfile(String profile) throws RemoteException {
		// Only the profile's length is sent, as the four bytes from int32ToBytes. A null profile
		// throws NullPointerException before anything is sent, and demo mode only reports STATUS.
		byte[] arrayOfByte = ByteUtils.int32ToBytes(profile.length());
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_OPTION_SETTINGS, arrayOfByte);
		svc.currentCommand = VehicleCommand.WRITE_OPTION_SETTINGS;
		if (svc.reset().get()) {
			svc.sendStatus(MessageType.STATUS.toByte(), svc.currentCommand.getGroup());
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	
	@Override
	public final void setLogging(final boolean paramBoolean) {
		svc.setEnabled(paramBoolean);
	}
	@Override
	final public boolean isPidSupported(final int paramInt) {
		// For example, 1500 is stored as svc.protocol and returns true, while 999 leaves the
		// protocol unchanged and returns false.
		if (paramInt >= 1000) {
			svc.protocol = paramInt;
			return true;
		}
		return false;
	}
	
	@Override
	public final void clear() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,
				VehicleCommand.READ_VEHICLE);
		svc.currentCommand = VehicleCommand.READ_VEHICLE;
		if (svc.reset().get()) {
			// Demo mode hands the command to a ProgressThread labelled "Reading Vehicle", so this
			// call returns at once.
			new ProgressThread(svc, "Reading Vehicle", svc.currentCommand)
					.start();
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void setLimits(int paramInt1, int paramInt2)
			throws RemoteException {
		// Only positive values of 100 or more are divided by 100, and only once: 2500 becomes 25,
		// while 99 and -250 stay as they are.
		if (paramInt2 / 100 > 0) {
			paramInt2 /= 100;
		}
		byte[] c = new byte[4];
		ByteUtils.int32ToBytes(paramInt1);
		ByteUtils.int32ToBytes(paramInt2);
		// Each limit is sent as its low 16 bits, high byte first. For example, 300 becomes 0x01,
		// 0x2C, and 70000 is sent as 4464 because the bits above 16 are dropped.
		c[0] = new Integer((paramInt1 & 0xFF00) >> 8).byteValue();
		c[1] = new Integer(paramInt1 & 0xFF).byteValue();
		c[2] = new Integer((paramInt2 & 0xFF00) >> 8).byteValue();
		c[3] = new Integer(paramInt2 & 0xFF).byteValue();
		svc.sendMessage(new FunctionMessage(svc.sequence,
				VehicleCommand.LIVE_DAQ_OPTION, c).bytes);
	}

	@Override
	public final void setUnitLabel(String paramString) throws RemoteException {
		// Like selectProfile, only the string's length is sent, and demo mode only reports STATUS.
		byte[] arrayOfByte = ByteUtils.int32ToBytes(paramString.length());
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_OPTION_SETTINGS_ADV,arrayOfByte);
		svc.currentCommand = VehicleCommand.WRITE_OPTION_SETTINGS_ADV;
		if (svc.reset().get()) {
			svc.sendStatus(MessageType.STATUS.toByte(), svc.currentCommand
					.getGroup());
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void reset() throws RemoteException {
		// Demo mode runs BUILD_VEHICLE_FILE through a ProgressThread labelled "Building File";
		// dongle mode sends the request.
		svc.currentCommand = VehicleCommand.BUILD_VEHICLE_FILE;
		if (svc.reset().get()) {
			new ProgressThread(svc, "Building File", svc.currentCommand).start();
		} else {
			final FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.BUILD_VEHICLE_FILE);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void setSource(final String info) throws RemoteException {
		byte[] c = ByteUtils.int32ToBytes(info.length());
		// The setup block has 8 bytes: bytes 0 to 3 hold the string's character count, bytes 4 and
		// 5 hold the page count high byte first, byte 6 is 16 and byte 7 is 0.
		byte[] data = new byte[8];
		for (int i = 0; i < 4; i++)
			data[i] = c[i];
		// Examples: a length of 0 gives 1 page, 5000 gives 2, and an exact 4096 also gives 2.
		int pages = info.length() / 4096 + 1;// 4k pages
		data[4] = (byte) (pages >> 8);
		data[5] = (byte) (pages & 0xff);
		data[6] = 16;
		data[7] = 0;
		final StatusCommand localStatusCommand = new StatusCommand(
				svc.sequence, StatusCode.XML_FILE_SETUP, data);
		svc.sendMessage(localStatusCommand.bytes);
	}
	
	@Override
	public final void pause() throws RemoteException {
		// Demo mode replies with ford.xml and pauses 500 ms only after the XML send.
		svc.currentCommand = VehicleCommand.READ_OPTION_SETTINGS;
		if (svc.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager
						.open("ford.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(10, svc.currentCommand.getGroup(), svc.currentCommand.getCode(),
					"com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final SCCommService scdaqService = svc;
			scdaqService.sendStatus(MessageType.STATUS.toByte(),
					scdaqService.currentCommand.getGroup());
		} else {
			final FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.READ_OPTION_SETTINGS);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void setFilter(final String mac) {

		// Does nothing while an earlier ConnectThread is still alive, so repeated calls cannot
		// start parallel connection attempts.
		if (!((svc.connectThread != null) && (svc.connectThread.isAlive()))) {
			svc.connectAttempts = 0;
			svc.prepareConnection();
			String str = null;
			// The address is taken, in order, from the mac argument, then from svc.clear(), then
			// from the first bonded device whose name contains "AVI".
			if ((mac != null) && (!mac.trim().equals(""))) {
				str = mac;
				svc.selectDevice(str);
			} else {
				str = svc.clear();
			}
			if (str == null) {
				Iterator<BluetoothDevice> localIterator = svc.bluetoothAdapter
						.getBondedDevices().iterator();
				while (localIterator.hasNext()) {
					BluetoothDevice localBluetoothDevice = localIterator
							.next();
					if (localBluetoothDevice.getName() != null && localBluetoothDevice.getName().contains("AVI")) {
						str = localBluetoothDevice.getAddress().trim();
						svc.selectDevice(str);
						break;
					}
				}
			}
			// The old listener is interrupted and waited for, up to 5 s, only when the chosen
			// address differs from the current remote device; exceptions there are ignored.
			synchronized (this) {
				// str may still be null here when no device was found; the listener is then left alone.
				if ((svc.remoteDevice != null) && (str != null) && (!svc.remoteDevice
						.getAddress().trim().equals(str.trim()))) {
					try {
						if (svc.dongleListener != null) {
							svc.dongleListener.interrupt();
							try {
								svc.dongleListener.join(5000L);
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
					}
				}
			}
			// The thread is started even when str is null; ConnectThread's address check then
			// rejects it, and it exits without connecting.
			svc.connectThread = new ConnectThread(svc, str);
			svc.connectThread.start();
		}
	}

	@Override
	public final void resume() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,
				VehicleCommand.READ_OPTION_SETTINGS_ADV);
		svc.currentCommand = VehicleCommand.READ_OPTION_SETTINGS_ADV;
		// Demo mode replies with dodgeshift.xml, followed by a 200 ms pause before STATUS.
		if (svc.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager.open("dodgeshift.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(10, svc.currentCommand.getGroup(), svc.currentCommand.getCode(), "com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final SCCommService scdaqService2 = svc;
			scdaqService2.sendStatus(MessageType.STATUS.toByte(),
					scdaqService2.currentCommand.getGroup());
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void refresh() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.DAQ_REQ_ADV);
		svc.currentCommand = VehicleCommand.DAQ_REQ_ADV;
		// Demo mode replies with dodgedaq.xml; dongle mode also gives the service a new run flag
		// set to true after sending.
		if (svc.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager
						.open("dodgedaq.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(10, svc.currentCommand.getGroup(),
					svc.currentCommand.getCode(),
					"com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			svc.sendStatus(MessageType.STATUS.toByte(),
					svc.currentCommand.getGroup());
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
			svc.setRunFlag(new AtomicBoolean(true));
		}
	}

	@Override
	public final void flush() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.RESET_OPTION_SETTINGS);
		svc.currentCommand = VehicleCommand.RESET_OPTION_SETTINGS;
		// Demo mode only reports STATUS for RESET_OPTION_SETTINGS.
		if (svc.reset().get()) {
			svc.sendStatus(MessageType.STATUS.toByte(), svc.currentCommand
					.getGroup());
		} else {
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}

	@Override
	public final void save() throws RemoteException {
		svc.currentCommand = VehicleCommand.PROGRAM_VEHICLE;
		// Demo mode runs PROGRAM_VEHICLE through a ProgressThread labelled "Programming Vehicle".
		if (svc.reset().get()) {
			new ProgressThread(svc, "Programming Vehicle", svc.currentCommand)
					.start();
		} else {
			final FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.PROGRAM_VEHICLE);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	
	@Override
	public final void load() throws RemoteException {
		// Demo mode replies with dodgevid.xml.
		svc.currentCommand = VehicleCommand.READ_VEHICLE_INFO;
		if (svc.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager.open("dodgevid.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(10, svc.currentCommand.getGroup(),
					svc.currentCommand.getCode(),"com.sylano.services.xml.ExtraXmlObject", s);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			svc.sendStatus(MessageType.STATUS.toByte(),
					svc.currentCommand.getGroup());
		} else {
			FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.READ_VEHICLE_INFO);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	
	@Override
	public final void close() throws RemoteException {
		final FunctionMessage localFunctionMessage = new FunctionMessage(
				svc.sequence, VehicleCommand.SLEEP);
		svc.currentCommand = VehicleCommand.SLEEP;
		// No demo branch: SLEEP is always sent to the dongle, as are REBOOT in open and
		// RECOVER_VEHICLE in snapshot.
		svc.sendMessage(localFunctionMessage.bytes);
	}
	@Override
	public final void open() throws RemoteException {
		final FunctionMessage localFunctionMessage = new FunctionMessage(
				svc.sequence, VehicleCommand.REBOOT);
		svc.currentCommand = VehicleCommand.REBOOT;
		svc.sendMessage(localFunctionMessage.bytes);
	}
	
	@Override
	public final void poll() throws RemoteException {
		svc.currentCommand = VehicleCommand.READ_DTC;
		if (svc.reset().get()) {
			String s = null;
			try {
				s = StreamUtils.readStream(SCCommService.assetManager.open("dodgedtc.xml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The demo DTC document goes through describeDtcs, and sendXmlObject then receives the
			// parsed object rather than the raw string.
			SCDTCInfo localSCDTCInfo = describeDtcs(s);
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			svc.sendXmlObject(svc.currentCommand.getGroup(),svc.currentCommand.getCode(),"com.sylano.services.xml.ExtraXmlObject", localSCDTCInfo);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			svc.sendStatus(MessageType.STATUS.toByte(),
					svc.currentCommand.getGroup());
		} else {
			FunctionMessage localFunctionMessage = new FunctionMessage(
					svc.sequence, VehicleCommand.READ_DTC);
			// Polling is stopped before READ_DTC is sent.
			svc.stopPolling(this);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	
	/**
	 * Parses a DTC document (the demo's or the dongle's) and gives each code its description.
	 */
	final SCDTCInfo describeDtcs(String s) {
		SCDTCInfo localSCDTCInfo = (SCDTCInfo) new DtcInfoParser(s).parse();
		Iterator localIterator1 = localSCDTCInfo.getDtcsByEcu().values().iterator();
		while (localIterator1.hasNext()) {
			List localList = (List) localIterator1.next();
			SCDTC localSCDTC;
			// The loop's update clause calls loadDtcDescription after each code is taken. Each
			// code in each ECU list is therefore looked up under the OEM name in upper case.
			for (Iterator localIterator2 = localList.iterator(); localIterator2
					.hasNext(); SCCommService.vehicleDatabase.loadDtcDescription(localSCDTC, localSCDTCInfo.getOem().toUpperCase()))
				localSCDTC = (SCDTC) localIterator2.next();
		}
		return localSCDTCInfo;
	}

	@Override
	public final void sync() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,
				VehicleCommand.CLEAR_DTC);
		svc.currentCommand = VehicleCommand.CLEAR_DTC;
		if (svc.reset().get()) {
			svc.sendStatus(MessageType.STATUS.toByte(), svc.currentCommand.getGroup());
		} else {
			// Demo mode only reports STATUS; dongle mode stops polling first, then sends
			// CLEAR_DTC.
			svc.stopPolling(this);
			svc.sendMessage(localFunctionMessage.bytes);
		}
	}
	
	@Override
	public final void calibrate() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,
				VehicleCommand.DAQ_STOP);
		// currentCommand changes only in the dongle branch.
		if (svc.reset().get()) {
			// In local mode this stops the demo thread, if one exists.
			if (svc.daqThread != null) {
				svc.daqThread.setRunning(false);
			}
		} else {
			svc.currentCommand = VehicleCommand.DAQ_STOP;
			svc.sendMessage(localFunctionMessage.bytes);
			// Unpauses the listener that setEnabled paused when DAQ started.
			svc.dongleListener.setPaused(false);
		}
	}
	@Override
	public final void snapshot() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,
				VehicleCommand.RECOVER_VEHICLE);
		svc.currentCommand = VehicleCommand.RECOVER_VEHICLE;
		svc.sendMessage(localFunctionMessage.bytes);
	}
	@Override
	public final void connect() {
		if (svc.dongleListener != null) {
			svc.dongleListener.interrupt();
		}
	}
	@Override
	public final boolean isReady() {
		if (svc.dongleListener != null) {
			// Returns the pause state that setEnabled sets and calibrate clears; it is false when
			// there is no listener.
			return svc.dongleListener.isPaused();
		}
		return false;
	}
	@Override
	public final List getPids() {
		// Gives null instead of an empty list; otherwise it returns a new list of the map's
		// values.
		if ((SCCommService.pids == null) || (SCCommService.pids.isEmpty())) {
			return null;
		}
		return new ArrayList( SCCommService.pids.values() );
	}
	@Override
	public final List getConfigs() {
		// Recomputes the calculated PIDs from the current pids, status and profile on every call
		// before reading configs.
		SCCommService.vehicleDatabase.loadCalcPids(SCCommService.pids, SCCommService.configs,SCCommService.status, SCCommService.profile);
		if ((SCCommService.configs == null) || (SCCommService.configs.isEmpty())) {
			return null;
		}
		return new ArrayList( SCCommService.configs.values() );
	}
	@Override
	public final String getDeviceName() {
		// "0" stands in when no device state is known.
		return svc.deviceState == null ? "0" : svc.deviceState.toString();
	}
	@Override
	public final int getProtocol() {
		return svc.protocol;
	}
	@Override
	public final void startStream() throws RemoteException {
		// This and the three QS commands below always go to the dongle and have no demo branch.
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_QS_ONE);
		svc.currentCommand = VehicleCommand.WRITE_QS_ONE;
		svc.sendMessage(localFunctionMessage.bytes);
	}
	@Override
	public final void stopStream() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_QS_TWO);
		svc.currentCommand = VehicleCommand.WRITE_QS_TWO;
		svc.sendMessage(localFunctionMessage.bytes);
	}
	@Override
	public final void reconnect() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_QS_LIVE);
		svc.currentCommand = VehicleCommand.WRITE_QS_LIVE;
		svc.sendMessage(localFunctionMessage.bytes);
	}
	@Override
	public final void disconnect() throws RemoteException {
		FunctionMessage localFunctionMessage = new FunctionMessage(svc.sequence,VehicleCommand.WRITE_QS_RECOVERY);
		svc.currentCommand = VehicleCommand.WRITE_QS_RECOVERY;
		svc.sendMessage(localFunctionMessage.bytes);
	}
}
