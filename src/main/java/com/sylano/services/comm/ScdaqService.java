/*
 * Declares the remote interface of the data acquisition service as an Android IInterface. Every
 * method declares RemoteException, so any call may fail when the binder transaction does. The
 * methods cover the connection lifecycle, streaming and polling, loading and saving, and per-pid
 * settings, and they exchange the parcelable SCDAQConfig and SCDAQPid types. The interface itself
 * imposes no call order.
 */
package com.sylano.services.comm;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ScdaqService extends IInterface {

	void applyConfig(SCDAQConfig startupConfig) throws RemoteException;

	void clear() throws RemoteException;

	void disconnect() throws RemoteException;

	void reconnect() throws RemoteException;

	void connect() throws RemoteException;

	void reset() throws RemoteException;

	int getStatus() throws RemoteException;

	String getVersion() throws RemoteException;

	String getDeviceName() throws RemoteException;

	int getProtocol() throws RemoteException;

	/**
	 * Raw List: the element type isn't fixed by the signature, so callers must cast each element.
	 */
	List getPids() throws RemoteException;

	SCDAQPid getPid(int serviceId) throws RemoteException;

	/**
	 * Also a raw List, with the same casting burden on callers.
	 */
	List getConfigs() throws RemoteException;

	boolean isPidSupported(int pid) throws RemoteException;

	void setPidLabel(int pid, String label) throws RemoteException;

	void load() throws RemoteException;

	void save() throws RemoteException;

	void flush() throws RemoteException;

	void snapshot() throws RemoteException;

	void refresh() throws RemoteException;

	void poll() throws RemoteException;

	void setLogging(boolean value) throws RemoteException;

	void setFilter(String pidFilter) throws RemoteException;

	void startStream() throws RemoteException;

	void stopStream() throws RemoteException;

	void setEnabled(boolean isChecked) throws RemoteException;

	/**
	 * Answers the dongle's last prompt; the second value is the button pressed.
	 */
	void reorderPids(int sIndex, int dIndex) throws RemoteException;

	void setSource(String source) throws RemoteException;

	void open() throws RemoteException;

	void close() throws RemoteException;

	void start2() throws RemoteException;

	void setUnitLabel(String unit) throws RemoteException;

	void sync() throws RemoteException;

	boolean isReady() throws RemoteException;

	void configureRange(int min, int max) throws RemoteException;

	void setLimits(int index, int offset) throws RemoteException;

	/**
	 * A Bundle carries options under any keys in one call, and this interface fixes none of the
	 * key names.
	 */
	void applyOptions(Bundle bundle) throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	boolean isRunning() throws RemoteException;

	void calibrate() throws RemoteException;

	void selectDevice(String address) throws RemoteException;

	void selectProfile(String name) throws RemoteException;

	boolean isConnected() throws RemoteException;

	void stop() throws RemoteException;
}
