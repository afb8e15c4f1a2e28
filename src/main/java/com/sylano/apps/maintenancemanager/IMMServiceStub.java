/*
 * Receiving side of the IMMService Binder protocol. Subclasses implement the three methods.
 * onTransact checks the token, unpacks arguments, calls the method, and writes the no-exception
 * marker and any result in the order IMMServiceProxy reads them. asInterface gives callers a local
 * object or a proxy.
 */
package com.sylano.apps.maintenancemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMMServiceStub extends Binder implements IMMService
{
    static final java.lang.String DESCRIPTOR = "com.sylano.apps.maintenancemanager.IMMService";

    /**
     * The proxy and onTransact both use these codes, so a client built with other values would
     * reach a different method.
     */
    static final int TRANSACTION_refresh = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getOdometer = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 2);

    public IMMServiceStub()
	{
        // This lets queryLocalInterface return this object to callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder and the object itself when it is local; otherwise it returns
     * a proxy that marshals each call.
     */
    public static IMMService asInterface(IBinder obj)
	{
        if ((obj==null))
		{
            return null;
        }
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof IMMService)))
		{
            return ((IMMService)iin);
        }

		return new IMMServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
	{
        return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
        switch (code)
		{
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_refresh:
			{
				data.enforceInterface(DESCRIPTOR);
				this.refresh();
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_getOdometer:
			{
				data.enforceInterface(DESCRIPTOR);
				double result = this.getOdometer();
				reply.writeNoException();
				reply.writeDouble(result);
				return true;
			}

			case TRANSACTION_sendCommand:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String arg0;
				arg0 = data.readString();
				this.sendCommand(arg0);
				reply.writeNoException();
				return true;
			}
		}
		// Codes not handled here, such as other system transactions, fall back to Binder's default
		// handling.
		return super.onTransact(code, data, reply, flags);
	}
}
