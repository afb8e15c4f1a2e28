package com.sylano.services.comm;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sylano.services.xml.VehicleInfoParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one comm service every screen binds (action com.sylano.services.avi.ISCCommService). Its
 * binder is the CommandHandler; replies go to every Messenger registered through applyOptions.
 */
public class SCCommService extends Service {

	/** Vehicle group (low nibble of the supported-PID word). */
	static int status;
	/** Fuel type of the vehicle group. */
	static String version;
	/** OEM name the PIDs are loaded for. */
	static String profile;
	/** Loaded PIDs keyed by pid code. */
	static Map<Integer, SCDAQPid> pids = new HashMap<Integer, SCDAQPid>();
	static Map<Integer, SCDAQCalcPid> configs = new HashMap<Integer, SCDAQCalcPid>();
	static AssetManager assetManager;
	static SylanoDatabase vehicleDatabase;
	/** Serial port profile, the fallback RFCOMM service record. */
	static UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static SCCommService instance;
	private static final String XML_KEY = "com.sylano.services.xml.ExtraXmlObject";
	/** Time the dongle has to answer a command, in ms. */
	private static final long REPLY_TIMEOUT = 3000L;

	boolean connected;
	int sequence;
	VehicleCommand currentCommand = VehicleCommand.UNKNOWN;
	int protocol;
	int promptCode;
	DaqDemoThread daqThread;
	final List<Messenger> messengers = new CopyOnWriteArrayList<Messenger>();
	DongleListener dongleListener;
	ConnectThread connectThread;
	int connectAttempts;
	BluetoothAdapter bluetoothAdapter;
	BluetoothDevice remoteDevice;
	BluetoothSocket socket;
	SCDeviceState deviceState;
	int messageCount;
	final Watchdog watchdog = new Watchdog();
	CommandHandler calibrator;
	private final AtomicBoolean demo = new AtomicBoolean(false);
	private AtomicBoolean runFlag = new AtomicBoolean(false);
	private AclReceiver aclReceiver;
	/** The XML document being received page by page, and its page count. */
	private StringBuilder xml = new StringBuilder();
	private int xmlPages;

	/**
	 * Reply timer of the dongle link: every command sent restarts it, every frame received from the
	 * dongle kicks it off; if no frame comes in time the screens get a TIMEOUT for the command.
	 */
	final class Watchdog {
		private final Timer timer = new Timer("Watchdog", true);
		private TimerTask expiry;

		synchronized void restart() {
			kick();
			final VehicleCommand command = currentCommand;
			expiry = new TimerTask() {
				@Override
				public void run() {
					send(MessageType.TIMEOUT.toByte(), command.getGroup(), command.getCode(), null);
				}
			};
			timer.schedule(expiry, REPLY_TIMEOUT);
		}

		synchronized void kick() {
			if (expiry != null) {
				expiry.cancel();
				expiry = null;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		assetManager = getAssets();
		vehicleDatabase = new SylanoDatabase(this);
		vehicleDatabase.installDatabase();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		calibrator = new CommandHandler(this);
		aclReceiver = new AclReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(aclReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return calibrator;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(aclReceiver);
		watchdog.timer.cancel();
		if (daqThread != null) {
			daqThread.setRunning(false);
		}
		if (dongleListener != null) {
			dongleListener.interrupt();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	static SCCommService getInstance() {
		return instance;
	}

	/**
	 * Marks the session connected once the demo vehicle's PIDs are loaded.
	 */
	static void open() {
		if (instance != null) {
			instance.connected = true;
		}
	}

	/**
	 * Hands on one frame received from the dongle: the first one marks the link up, then each kind
	 * of frame becomes the reply the screens read.
	 */
	static void dispatchBytes(SCCommService service, byte[] frame) {
		service.watchdog.kick();
		if (!service.connected) {
			service.connected = true;
			service.onConnectionStateChange("1 " + String.valueOf(service.remoteDevice.getName()).replace(" ", "") + " ");
		}
		switch (MessageType.fromByte(frame[3])) {
		case FUNCTION:
			service.send(MessageType.FUNCTION.toByte(), ByteUtils.toInt16(frame[4], frame[5]),
					ByteUtils.toInt16(frame[6], frame[7]), null);
			break;
		case STATUS:
			service.onStatus(new StatusCommand(frame));
			break;
		case MESSAGE:
			StatusMessage message = new StatusMessage(frame);
			service.sendXmlObject(MessageType.MESSAGE.toByte(), message.getId(), 0,
					MessageType.MESSAGE.name(), message.getText());
			break;
		case PROMPT:
			PromptMessage prompt = new PromptMessage(frame);
			service.promptCode = prompt.getPromptType().getCode();
			service.sendXmlObject(MessageType.PROMPT.toByte(), service.promptCode, 0,
					MessageType.PROMPT.name(), prompt.getText());
			break;
		case ERROR:
			service.promptCode = PromptType.fromCode(ByteUtils.toInt16(frame[4], frame[5])).getCode();
			service.sendXmlObject(MessageType.ERROR.toByte(), service.promptCode, 0,
					MessageType.ERROR.name(), new PromptMessage2(frame).getText());
			break;
		default:
			break;
		}
	}

	/**
	 * XML pages are acknowledged and put together into one document for the command; supported
	 * PIDs are loaded from the vehicle database; progress and other status go to the screens.
	 */
	private void onStatus(StatusCommand command) {
		switch (command.getFunction()) {
		case XML_FILE_SETUP:
			xml = new StringBuilder();
			xmlPages = command.getSetupParam1();
			sendMessage(BaseMessage.cloneWithIndex(command, sequence).bytes);
			break;
		case XML_FILE_PAGES:
			xml.append(new String(command.getPayload()));
			sendMessage(BaseMessage.cloneWithIndex(command, sequence).bytes);
			if (command.getPages() >= xmlPages) {
				if (currentCommand == VehicleCommand.READ_DTC) {
					sendXmlObject(currentCommand.getGroup(), currentCommand.getCode(), XML_KEY,
							calibrator.describeDtcs(xml.toString()));
				} else {
					sendXmlObject(10, currentCommand.getGroup(), currentCommand.getCode(), XML_KEY,
							xml.toString());
				}
			}
			break;
		case DAQ_SUPPORTED_PIDS:
			calibrator.loadSupportedPids(command.getPayload());
			break;
		case PERCENT_COMPLETE:
			postProgress(MessageType.STATUS.toByte(), command.getStatusCode(),
					(int) command.getPercentComplete(), MessageType.STATUS.name(),
					command.getLength() > 0 ? new String(command.getPayload()) : currentCommand.name());
			break;
		default:
			send(MessageType.STATUS.toByte(), command.getStatusCode(), command.getCommandCode(), null);
			break;
		}
	}

	/**
	 * The demo flag: true answers the commands from the bundled assets and database.
	 */
	final AtomicBoolean reset() {
		return demo;
	}

	final void setEnabled(boolean enabled) {
		demo.set(enabled);
		// In demo mode the demo vehicle is the active device, so every screen starts its session.
		deviceState = enabled ? new SCDeviceState("1 Demo ") : deviceState;
	}

	String describe(long id) {
		return vehicleDatabase.getMessage(id);
	}

	void sendMessage(byte[] bytes) {
		if (dongleListener != null) {
			dongleListener.write(bytes);
			watchdog.restart();
		}
		sequence = (sequence + 1) & 0xFFFF;
	}

	/**
	 * Sends the message to every registered Messenger, dropping those that are gone.
	 */
	private void send(int what, int arg1, int arg2, Bundle data) {
		for (Messenger messenger : messengers) {
			Message message = Message.obtain(null, what, arg1, arg2);
			if (data != null) {
				message.setData(data);
			}
			try {
				messenger.send(message);
			} catch (RemoteException e) {
				messengers.remove(messenger);
			}
		}
	}

	/**
	 * A status or vehicle-info reply also puts the vehicle's VIN into the device state's value.
	 */
	void sendXmlObject(int what, int group, int code, String key, String text) {
		VehicleCommand command = VehicleCommand.fromCodes(group, code);
		if (what == 10 && (command == VehicleCommand.READ_STATUS || command == VehicleCommand.READ_VEHICLE_INFO)) {
			deviceState.update(new VehicleInfoParser(text).parseVehicleInfo().getVin(), deviceState.getName());
		}
		Bundle data = new Bundle();
		data.putString(key, text);
		send(what, group, code, data);
	}

	void sendXmlObject(int group, int code, String key, Parcelable object) {
		Bundle data = new Bundle();
		data.putParcelable(key, object);
		send(10, group, code, data);
	}

	/**
	 * Function complete for the group.
	 */
	void sendStatus(byte type, int group) {
		send(type, StatusCode.FUNCTION_COMPLETE.getCode(), group, null);
	}

	void postProgress(byte type, int code, int progress, String key, String label) {
		Bundle data = new Bundle();
		data.putString(key, label);
		send(type, code, progress, data);
	}

	void applyGroupFlag() {
		// nothing reads the group flag
	}

	void onPidsLoaded() {
	}

	void prepareConnection() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
	}

	/**
	 * Stores the address of the dongle last connected to.
	 */
	void selectDevice(String mac) {
		getSharedPreferences("SCCommService", MODE_PRIVATE).edit()
				.putString(ExtraKeys.deviceAddressKey, mac).commit();
	}

	/**
	 * @return the stored dongle address, or null
	 */
	String clear() {
		return getSharedPreferences("SCCommService", MODE_PRIVATE)
				.getString(ExtraKeys.deviceAddressKey, null);
	}

	void setRunFlag(AtomicBoolean flag) {
		runFlag = flag;
	}

	void stopPolling(ScdaqService service) {
		runFlag.set(false);
	}

	void stop() {
		connected = false;
		if (deviceState != null) {
			deviceState.reset();
		}
	}

	void onListenerClosed() {
		stop();
		onConnectionStateChange("");
	}

	/**
	 * Takes the device state string ("1 NAME VALUE" or "0"), tells the screens, and broadcasts
	 * DEVICE_CHANGED when the device becomes active.
	 */
	void onConnectionStateChange(String state) {
		SCDeviceState newState = new SCDeviceState(state);
		boolean activated = newState.isActive() && (deviceState == null || !deviceState.isActive());
		deviceState = newState;
		// what 8 is the service-state message of vivid/MessageHandler.
		send(8, 0, 0, null);
		if (activated) {
			sendBroadcast(new Intent("com.sylano.services.avi.action.DEVICE_CHANGED"));
		}
	}
}
