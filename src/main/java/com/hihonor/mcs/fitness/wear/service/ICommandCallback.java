package com.hihonor.mcs.fitness.wear.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a posted command, as a code and the service's result text.
 */
public interface ICommandCallback extends IInterface {
    void onResult(int code, String result) throws RemoteException;

    /**
     * Handed to HealthServiceProxy.postDeviceCommand as its DeviceCallback: each answer of the
     * service becomes an onResult call.
     */
    public static abstract class Stub extends Binder implements ICommandCallback, DeviceCallback {
        private static final String DESCRIPTOR = "com.hihonor.mcs.fitness.wear.service.ICommandCallback";
        public static final int ON_RESULT_TRANSACTION = 1;
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        public IBinder asBinder() {
            return this;
        }
        @Override
        public void onCallback(int type, String result) {
            try {
                onResult(type, result);
            } catch (RemoteException e) {
                throw new WearKitException(1);
            }
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case ON_RESULT_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    this.onResult(resultCode, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        public static class Proxy implements ICommandCallback {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public void onResult(int resultCode, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeString(result);
                    remote.transact(ON_RESULT_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
