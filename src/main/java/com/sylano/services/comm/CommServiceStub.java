/*
 * Receives remote calls for the comm service over Android Binder and routes them to abstract
 * ScdaqService methods that a subclass implements. asInterface turns an IBinder into a
 * ScdaqService. If the binder lives in the same process it returns that object, and otherwise it
 * wraps the binder in a CommServiceProxy. onTransact handles each incoming transaction in the same
 * steps. It checks the interface descriptor, reads the arguments from data in a fixed order, calls
 * the matching method, and writes an exception header plus any result into reply. One descriptor
 * string is shared by the constructor, asInterface and every case. The order of reads here must
 * mirror the order in which the calling side wrote the values.
 */
package com.sylano.services.comm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Only marshals calls and does no work of its own; each service operation is left abstract for a
 * subclass to implement.
 */
public abstract class CommServiceStub extends Binder implements ScdaqService {
    /**
     * Construct the stub and attach it to the interface.
     */
    public CommServiceStub() {
        // Registers this object under the descriptor, so queryLocalInterface on this same binder
        // later returns it and asInterface can skip building a proxy.
        attachInterface(this, "com.sylano.services.avi.ISCCommServiceR");
    }

    /**
     * Cast an IBinder object into an com.sylano.services.comm.ISCCommServiceR service
     * interface, generating a proxy if needed.
     */
    public static ScdaqService asInterface(IBinder obj) {
        // A null binder gives a null service rather than a proxy around nothing.
        if ((obj == null)) {
            return null;
        }
        // A non-null result means the binder is a local object, so calls on it can run directly
        // without any parceling.
        IInterface iin = obj.queryLocalInterface("com.sylano.services.avi.ISCCommServiceR");
        if (((iin != null) && (iin instanceof ScdaqService))) {
            return ((ScdaqService) iin);
        }
        // Here the binder belongs to another process, so each call must go through the proxy,
        // which writes parcels that this class's onTransact then reads.
        return new CommServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        // A Binder is its own IBinder, so the stub hands itself out unchanged.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
        // Transaction codes 1 to 45 each map to exactly one service method. Any other code falls
        // through the switch to Binder.onTransact at the end.
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers a query for the descriptor without calling enforceInterface, so a client
                // can ask which interface this binder implements before making real calls.
                reply.writeString("com.sylano.services.avi.ISCCommServiceR");
                return true;
            }

            case 1: {
                // The descriptor header comes first in the parcel, so it must be read before any
                // argument. enforceInterface throws a SecurityException when the header names a
                // different descriptor, and the method is then never called.
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                // For getPid, the single int argument read here is passed straight through as the
                // lookup key.
                int _arg0 = data.readInt();
                SCDAQPid result = this.getPid(_arg0);
                // Every reply begins with this exception header, and the caller's readException
                // consumes it before reading the result that follows. Without it, the result would
                // be misread.
                reply.writeNoException();
                // A nullable Parcelable goes out as a flag int: 1 followed by the object's fields,
                // or 0 on its own when the result is null.
                if ((result != null)) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value, which lets the implementation release resources held for it.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            case 2: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                // Operations with no arguments and no result only need the descriptor checked and
                // an empty exception header written.
                this.start2();
                reply.writeNoException();
                return true;
            }

            case 3: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.stop();
                reply.writeNoException();
                return true;
            }

            case 4: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.clear();
                reply.writeNoException();
                return true;
            }

            case 5: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.reset();
                reply.writeNoException();
                return true;
            }

            case 6: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.pause();
                reply.writeNoException();
                return true;
            }

            case 7: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.resume();
                reply.writeNoException();
                return true;
            }

            case 8: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.refresh();
                reply.writeNoException();
                return true;
            }

            case 9: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.flush();
                reply.writeNoException();
                return true;
            }

            case 10: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.save();
                reply.writeNoException();
                return true;
            }

            case 11: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.load();
                reply.writeNoException();
                return true;
            }

            case 12: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                // The two ints are read in the order they were written. If the caller writes 10
                // and then 20, the call becomes configureRange(10, 20); swapping the reads would
                // swap the range ends.
                this.configureRange(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 13: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                // Uses the same two-int layout as configureRange, so the first int written becomes
                // the first argument.
                this.reorderPids(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 14: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.close();
                reply.writeNoException();
                return true;
            }

            case 15: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.open();
                reply.writeNoException();
                return true;
            }

            case 16: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.poll();
                reply.writeNoException();
                return true;
            }

            case 17: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.sync();
                reply.writeNoException();
                return true;
            }

            case 18: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                boolean _arg0;
                // A boolean travels as an int, and any nonzero value counts as true. For example,
                // 1 or 2 gives true and only 0 gives false.
                _arg0 = (0 != data.readInt());
                this.setEnabled(_arg0);
                reply.writeNoException();
                return true;
            }

            case 19: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                this.setLimits(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 20: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.calibrate();
                reply.writeNoException();
                return true;
            }

            case 21: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.snapshot();
                reply.writeNoException();
                return true;
            }

            case 22: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                SCDAQConfig _arg0;
                // Reads the same flag-int convention as the getPid reply. A 0 flag skips the
                // object bytes entirely, and applyConfig then receives null, so implementations
                // must accept a null config.
                if ((0 != data.readInt())) {
                    _arg0 = (SCDAQConfig) SCDAQConfig.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.applyConfig(_arg0);
                reply.writeNoException();
                return true;
            }

            case 23: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String _arg0;
                // readString may yield null if the caller wrote a null string, and that null
                // reaches selectDevice unchanged; the same holds for the other string arguments
                // below.
                _arg0 = data.readString();
                this.selectDevice(_arg0);
                reply.writeNoException();
                return true;
            }

            case 24: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.selectProfile(_arg0);
                reply.writeNoException();
                return true;
            }

            case 25: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.setUnitLabel(_arg0);
                reply.writeNoException();
                return true;
            }

            case 26: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.setSource(_arg0);
                reply.writeNoException();
                return true;
            }

            case 27: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int _arg0 = data.readInt();
                java.lang.String _arg1;
                // The int is written before the string, so setPidLabel's index must be read first
                // for the string to line up.
                _arg1 = data.readString();
                this.setPidLabel(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }

            case 28: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.setFilter(_arg0);
                reply.writeNoException();
                return true;
            }

            case 29: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.connect();
                reply.writeNoException();
                return true;
            }

            case 30: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                Bundle _arg0;
                if ((0 != data.readInt())) {
                    // A Bundle uses the same flag int as SCDAQConfig. A 0 flag passes null to
                    // applyOptions.
                    _arg0 = Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.applyOptions(_arg0);
                reply.writeNoException();
                return true;
            }

            case 31: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                boolean result = this.isReady();
                reply.writeNoException();
                // Encodes the boolean result as 1 or 0 after the exception header, mirroring how
                // boolean arguments are decoded.
                reply.writeInt(((result) ? (1) : (0)));
                return true;
            }

            case 32: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                List<SCDAQPid> result = this.getPids();
                reply.writeNoException();
                // writeTypedList writes the element count and then each element behind its own
                // null flag. A null list is written as count -1, so the caller can tell a null
                // list from an empty one.
                reply.writeTypedList(result);
                return true;
            }

            case 33: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                List<SCDAQConfig> result = this.getConfigs();
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }

            case 34: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String result = this.getDeviceName();
                reply.writeNoException();
                // A null device name is written as a null string rather than failing, so callers
                // may receive null.
                reply.writeString(result);
                return true;
            }

            case 35: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int result = this.getProtocol();
                reply.writeNoException();
                // Protocol and status codes are passed as raw ints with no checking here, so their
                // meaning is set entirely by the implementation.
                reply.writeInt(result);
                return true;
            }

            case 36: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int _arg0 = data.readInt();
                // The int argument is read before the call, and the boolean answer is written
                // after the exception header, as in the other boolean queries.
                boolean result = this.isPidSupported(_arg0);
                reply.writeNoException();
                reply.writeInt(((result) ? (1) : (0)));
                return true;
            }

            case 37: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.startStream();
                reply.writeNoException();
                return true;
            }

            case 38: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.stopStream();
                reply.writeNoException();
                return true;
            }

            case 39: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.reconnect();
                reply.writeNoException();
                return true;
            }

            case 40: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                this.disconnect();
                reply.writeNoException();
                return true;
            }

            case 41: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                int result = this.getStatus();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 42: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                java.lang.String result = this.getVersion();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case 43: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                boolean result = this.isConnected();
                reply.writeNoException();
                reply.writeInt(((result) ? (1) : (0)));
                return true;
            }

            case 44: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                boolean result = this.isRunning();
                reply.writeNoException();
                reply.writeInt(((result) ? (1) : (0)));
                return true;
            }

            case 45: {
                data.enforceInterface("com.sylano.services.avi.ISCCommServiceR");
                boolean _arg0;
                // Decoded like setEnabled's flag: any nonzero int turns logging on.
                _arg0 = (0 != data.readInt());
                this.setLogging(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Unmatched codes are left to Binder's own handling, which covers framework-defined
        // transactions and otherwise reports the code as not handled.
        return super.onTransact(code, data, reply, flags);
    }
}
