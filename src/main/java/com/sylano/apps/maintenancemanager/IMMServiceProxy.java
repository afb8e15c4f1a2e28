/*
 * Client side of IMMService for a binder in another process. Each method writes the interface
 * token and any argument into a pooled Parcel, then calls transact with the matching code and
 * blocks for the reply. Any exception raised on the remote side is rethrown here.
 */
package com.sylano.apps.maintenancemanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IMMServiceProxy implements IMMService
{
    private IBinder mRemote;

    IMMServiceProxy(IBinder remote)
	{
        mRemote = remote;
    }

    public IBinder asBinder()
	{
        return mRemote;
    }

	public void refresh() throws RemoteException
	{
		// Both parcels come from a pool and must be recycled in the finally block, even when
		// transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			// The stub's enforceInterface rejects the call unless this token matches DESCRIPTOR.
			_data.writeInterfaceToken(IMMServiceStub.DESCRIPTOR);
			mRemote.transact(IMMServiceStub.TRANSACTION_refresh, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	public void sendCommand(java.lang.String command) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken(IMMServiceStub.DESCRIPTOR);
			// Arguments must be written in the same order that onTransact reads them.
			_data.writeString(command);
			mRemote.transact(IMMServiceStub.TRANSACTION_sendCommand, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	public double getOdometer() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		double _result;
		try
		{
			_data.writeInterfaceToken(IMMServiceStub.DESCRIPTOR);
			mRemote.transact(IMMServiceStub.TRANSACTION_getOdometer, _data, _reply, 0);
			_reply.readException();
			// The double can only be read after readException, because the stub writes the
			// no-exception marker first.
			_result = _reply.readDouble();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
