/*
 * Defines the Binder contract for the callback the health service calls with answers to a posted
 * command. The caller implements Stub and passes it as a binder. The service side gets the binder
 * back through asInterface and calls onResponse. The Proxy sends a type int and then a string, and
 * onTransact reads them in that order.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries every answer the health service sends for a posted command: a type and its JSON text.
 */
public interface IDeviceResponseCallback extends IInterface {
    void onResponse(int type, String data) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceResponseCallback {
        private static final String DESCRIPTOR = "com.hihonor.healthservice.IDeviceResponseCallback";
        /**
         * This is the only transaction code; Proxy and Stub must agree on it.
         */
        public static final int ON_RESPONSE_TRANSACTION = 1;
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * The local object when the callback lives in this process, else a proxy over the binder.
         */
        public static IDeviceResponseCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object only when attachInterface registered it with
            // the same descriptor in this process; any other binder gets a Proxy.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof IDeviceResponseCallback ? (IDeviceResponseCallback) localInterface
                    : new Proxy(binder);
        }
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case ON_RESPONSE_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    // The string is read inline after the type, matching the Proxy's write order.
                    // The reply carries only the no-exception header.
                    this.onResponse(type, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        public static class Proxy implements IDeviceResponseCallback {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public void onResponse(int type, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(result);
                    // With flags 0, the calling thread waits until the callback's onTransact
                    // returns. readException then rethrows anything the callback reported.
                    remote.transact(ON_RESPONSE_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
