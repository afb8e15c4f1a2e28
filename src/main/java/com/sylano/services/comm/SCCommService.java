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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
	boolean groupFlag;
	private final AtomicBoolean demo = new AtomicBoolean(false);
	private AtomicBoolean runFlag = new AtomicBoolean(false);
	private AclReceiver aclReceiver;

	/**
	 * Reply timer of the dongle link; every frame received from the dongle kicks it.
	 */
	static final class Watchdog {
		void kick() {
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
	 * Hands on one frame received from the dongle.
	 */
	static void dispatchBytes(SCCommService service, byte[] frame) {
		service.watchdog.kick();
	}

	/**
	 * The demo flag: true answers the commands from the bundled assets and database.
	 */
	final AtomicBoolean reset() {
		return demo;
	}

	final void setEnabled(boolean enabled) {
		demo.set(enabled);
	}

	String describe(long id) {
		return vehicleDatabase.getMessage(id);
	}

	void sendMessage(byte[] bytes) {
		if (dongleListener != null) {
			dongleListener.write(bytes);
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

	void sendXmlObject(int what, int group, int code, String key, String xml) {
		Bundle data = new Bundle();
		data.putString(key, xml);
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
		groupFlag = true;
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
