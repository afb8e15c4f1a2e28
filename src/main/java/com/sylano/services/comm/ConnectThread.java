/*
 * Opens an RFCOMM Bluetooth connection to one device address on its own thread and hands the
 * connected socket to a new DongleListener. run first closes any socket the service still holds
 * and stops the service, then makes up to three attempts. Each attempt resolves the device, waits
 * for the adapter to be on, creates a socket and connects. On success it clears
 * service.connectThread, starts the listener at maximum priority and calls the calibrator; an
 * interrupt or a failed check ends the attempts early.
 */
package com.sylano.services.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.RemoteException;

import com.sylano.util.DebugLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectThread extends Thread {
	final SCCommService service;
	/**
	 * True only while run executes; the attempt loop also ends if it turns false.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	private String address;

	public ConnectThread(final SCCommService paramService, final String paramString) {
		service = paramService;
		address = paramString;
		setName("ConnectThread");
	}
	
	public final synchronized String getAddress() {
		return address;
	}

	@Override
	public final void run() {
		running.set(true);
		try {
			if (service.socket != null) {
				service.socket.close();
				new Exception();
				this.service.stop();
			}
		} catch (Exception localException1) {
		}
		// An IOException from connect falls through to the next attempt; an error is logged only
		// after the third failure.
		for (int i = 1; (i <= 3) && (running.get()); i++) {
			try {
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				// A null or malformed address ends the attempts at once.
				if (!BluetoothAdapter.checkBluetoothAddress(address)) {
					break;
				}
				if ((service.remoteDevice == null)
						|| (!service.remoteDevice.getAddress().trim()
								.equals(address.trim()))) {
					service.remoteDevice = service.bluetoothAdapter
							.getRemoteDevice(address);
				}
				if (service.remoteDevice == null) {
					break;
				}
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				// wait until the adapter reports STATE_ON
				while (service.bluetoothAdapter.getState() != 12) {
					if (!Thread.interrupted()) {
						continue;
					}
					throw new InterruptedException();
				}
				try {
					// First tries an insecure socket on channel 1 through reflection; if that
					// fails, it falls back to a socket for SCCommService.uuid's service record.
					Method localMethod = service.remoteDevice.getClass()
							.getMethod("createInsecureRfcommSocket", int.class);
					service.socket = (BluetoothSocket) localMethod.invoke(
							service.remoteDevice, Integer.valueOf(1));
				} catch (Exception localException3) {
					service.socket = null;
				}
				if (service.socket == null) {
					service.socket = service.remoteDevice
							.createRfcommSocketToServiceRecord(SCCommService.uuid);
				}
				if (service.socket == null) {
					break;
				}
				// Discovery is cancelled before connecting because an ongoing discovery slows a
				// connection attempt.
				if (service.bluetoothAdapter.isDiscovering()) {
					service.bluetoothAdapter.cancelDiscovery();
				}
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				if (!running.get()) {
					continue;
				}
				service.socket.connect();
				// If an earlier listener is still alive, the new socket is not handed to a new
				// listener, and the loop ends.
				if ((service.dongleListener != null)
						&& (service.dongleListener.isAlive())) {
					break;
				}
				synchronized (this) {
					// Clearing this lets setFilter start another ConnectThread later.
					service.connectThread = null;
				}
				service.dongleListener = new DongleListener(service,service.socket);
				service.dongleListener.setPriority(Thread.MAX_PRIORITY);
				service.dongleListener.start();
				service.calibrator.calibrate();
				break;
			} catch (InterruptedException e) {
				break;
			} catch (IOException e) {
				final String str = "Attempt " + i + " to connect to "
						+ address + " failed. ";
				if (i == 3) {
					getClass().getName();
					DebugLog.logError();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		running.set(false);
	}
}
