/*
 * Sends each ScdaqService call to a remote binder as one numbered transaction. request starts
 * every parcel with the interface token and call runs the blocking transaction. Each method writes
 * its arguments after the token and reads its result from the reply call returns. Null parcelables
 * are marked by a leading int flag, booleans travel as ints, and lists come back as typed array
 * lists. Codes run from 1 to 45, one per method, and each must match the code the receiving side
 * handles.
 */
package com.sylano.services.comm;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the comm service's binder when it lives in another process: each method writes
 * its arguments in the order CommServiceStub reads them, under the same transaction code.
 */
final class CommServiceProxy implements ScdaqService {
	/**
	 * Written at the head of every request; it must equal the descriptor the receiving stub
	 * expects, so renaming it breaks every call.
	 */
	private static final String DESCRIPTOR = "com.sylano.services.avi.ISCCommServiceR";
	private final IBinder remote;

	CommServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Every request parcel starts with the token, so each method's arguments always follow it.
	 */
	private static Parcel request() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	/**
	 * Runs the transaction and returns the reply, positioned after the exception header; the
	 * caller recycles it.
	 */
	private Parcel call(int code, Parcel data) throws RemoteException {
		// On success the caller owns the reply and must recycle it; the request parcel is always
		// recycled here, so callers must not touch data after calling.
		Parcel reply = Parcel.obtain();
		try {
			// Flags 0 make this a two-way call that blocks until the remote side has written its
			// reply.
			remote.transact(code, data, reply, 0);
			// Rethrows an exception the remote side wrote into the reply header, so a remote
			// failure surfaces here as if it were local.
			reply.readException();
		} catch (RemoteException | RuntimeException e) {
			// On failure the reply is recycled before rethrowing, because the caller never
			// receives it.
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
		return reply;
	}

	@Override
	public SCDAQPid getPid(int arg0) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0);
		Parcel reply = call(1, data);
		// A leading int of 0 means the remote side returned null; any other value means a SCDAQPid
		// follows and is read by its CREATOR.
		SCDAQPid result = (0 != reply.readInt()) ? (SCDAQPid) SCDAQPid.CREATOR.createFromParcel(reply) : null;
		reply.recycle();
		return result;
	}

	@Override
	public void start2() throws RemoteException {
		// Calls without arguments or results recycle the reply at once; remote exceptions still
		// surface because call reads the header first.
		call(2, request()).recycle();
	}

	@Override
	public void stop() throws RemoteException {
		call(3, request()).recycle();
	}

	@Override
	public void clear() throws RemoteException {
		call(4, request()).recycle();
	}

	@Override
	public void reset() throws RemoteException {
		call(5, request()).recycle();
	}

	@Override
	public void pause() throws RemoteException {
		call(6, request()).recycle();
	}

	@Override
	public void resume() throws RemoteException {
		call(7, request()).recycle();
	}

	@Override
	public void refresh() throws RemoteException {
		call(8, request()).recycle();
	}

	@Override
	public void flush() throws RemoteException {
		call(9, request()).recycle();
	}

	@Override
	public void save() throws RemoteException {
		call(10, request()).recycle();
	}

	@Override
	public void load() throws RemoteException {
		call(11, request()).recycle();
	}

	@Override
	public void configureRange(int arg0, int arg1) throws RemoteException {
		Parcel data = request();
		// The write order is the wire format: configureRange(5, 9) writes 5 then 9, and the
		// receiving side must read them in that order.
		data.writeInt(arg0);
		data.writeInt(arg1);
		call(12, data).recycle();
	}

	@Override
	public void reorderPids(int arg0, int arg1) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0);
		data.writeInt(arg1);
		call(13, data).recycle();
	}

	@Override
	public void close() throws RemoteException {
		call(14, request()).recycle();
	}

	@Override
	public void open() throws RemoteException {
		call(15, request()).recycle();
	}

	@Override
	public void poll() throws RemoteException {
		call(16, request()).recycle();
	}

	@Override
	public void sync() throws RemoteException {
		call(17, request()).recycle();
	}

	@Override
	public void setEnabled(boolean arg0) throws RemoteException {
		Parcel data = request();
		// A boolean travels as an int, 1 for true and 0 for false.
		data.writeInt(arg0 ? 1 : 0);
		call(18, data).recycle();
	}

	@Override
	public void setLimits(int arg0, int arg1) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0);
		data.writeInt(arg1);
		call(19, data).recycle();
	}

	@Override
	public void calibrate() throws RemoteException {
		call(20, request()).recycle();
	}

	@Override
	public void snapshot() throws RemoteException {
		call(21, request()).recycle();
	}

	@Override
	public void applyConfig(SCDAQConfig arg0) throws RemoteException {
		Parcel data = request();
		// A null config is sent as a single 0; otherwise a 1 is followed by the fields as
		// SCDAQConfig.writeToParcel lays them out.
		if (arg0 != null) {
			data.writeInt(1);
			arg0.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		call(22, data).recycle();
	}

	@Override
	public void selectDevice(String arg0) throws RemoteException {
		Parcel data = request();
		// Parcel.writeString accepts null, so a null name is carried across and read back as null.
		data.writeString(arg0);
		call(23, data).recycle();
	}

	@Override
	public void selectProfile(String arg0) throws RemoteException {
		Parcel data = request();
		data.writeString(arg0);
		call(24, data).recycle();
	}

	@Override
	public void setUnitLabel(String arg0) throws RemoteException {
		Parcel data = request();
		data.writeString(arg0);
		call(25, data).recycle();
	}

	@Override
	public void setSource(String arg0) throws RemoteException {
		Parcel data = request();
		data.writeString(arg0);
		call(26, data).recycle();
	}

	@Override
	public void setPidLabel(int arg0, String arg1) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0);
		data.writeString(arg1);
		call(27, data).recycle();
	}

	@Override
	public void setFilter(String arg0) throws RemoteException {
		Parcel data = request();
		data.writeString(arg0);
		call(28, data).recycle();
	}

	@Override
	public void connect() throws RemoteException {
		call(29, request()).recycle();
	}

	@Override
	public void applyOptions(Bundle arg0) throws RemoteException {
		Parcel data = request();
		if (arg0 != null) {
			data.writeInt(1);
			arg0.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		call(30, data).recycle();
	}

	@Override
	public boolean isReady() throws RemoteException {
		Parcel reply = call(31, request());
		// Any nonzero int reads as true, not only 1.
		boolean result = 0 != reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public List getPids() throws RemoteException {
		Parcel reply = call(32, request());
		// createTypedArrayList reads a count and then that many elements; a count of -1 gives null
		// rather than an empty list.
		List result = reply.createTypedArrayList(SCDAQPid.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public List getConfigs() throws RemoteException {
		Parcel reply = call(33, request());
		List result = reply.createTypedArrayList(SCDAQCalcPid.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public String getDeviceName() throws RemoteException {
		Parcel reply = call(34, request());
		String result = reply.readString();
		reply.recycle();
		return result;
	}

	@Override
	public int getProtocol() throws RemoteException {
		Parcel reply = call(35, request());
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public boolean isPidSupported(int arg0) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0);
		Parcel reply = call(36, data);
		boolean result = 0 != reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public void startStream() throws RemoteException {
		call(37, request()).recycle();
	}

	@Override
	public void stopStream() throws RemoteException {
		call(38, request()).recycle();
	}

	@Override
	public void reconnect() throws RemoteException {
		call(39, request()).recycle();
	}

	@Override
	public void disconnect() throws RemoteException {
		call(40, request()).recycle();
	}

	@Override
	public int getStatus() throws RemoteException {
		Parcel reply = call(41, request());
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public String getVersion() throws RemoteException {
		Parcel reply = call(42, request());
		String result = reply.readString();
		reply.recycle();
		return result;
	}

	@Override
	public boolean isConnected() throws RemoteException {
		Parcel reply = call(43, request());
		boolean result = 0 != reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public boolean isRunning() throws RemoteException {
		Parcel reply = call(44, request());
		boolean result = 0 != reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public void setLogging(boolean arg0) throws RemoteException {
		Parcel data = request();
		data.writeInt(arg0 ? 1 : 0);
		call(45, data).recycle();
	}
}
