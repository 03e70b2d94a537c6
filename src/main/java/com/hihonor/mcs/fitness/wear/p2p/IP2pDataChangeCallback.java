package com.hihonor.mcs.fitness.wear.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.mcs.fitness.wear.service.DeviceCallback;
import com.hihonor.mcs.fitness.wear.service.WearKitException;

/**
 * Data a watch sends to a registered receiver: the watch's uuid and a P2pMessage as JSON.
 */
public interface IP2pDataChangeCallback extends IInterface {
    void onDataChanged(String uuid, String data) throws RemoteException;

    /**
     * Handed to HealthServiceProxy.postDeviceCommand as its DeviceCallback: each answer of the
     * service becomes an onDataChanged call with the device the receiver was registered on.
     */
    public static abstract class Stub extends Binder implements IP2pDataChangeCallback, DeviceCallback {
        private static final String DESCRIPTOR = "com.hihonor.mcs.fitness.wear.p2p.IP2pDataChangeCallback";
        public static final int ON_DATA_CHANGED_TRANSACTION = 1;
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        public IBinder asBinder() {
            return this;
        }
        @Override
        public void onCallback(int type, String result) {
            onCallback(null, type, result);
        }
        @Override
        public void onCallback(String deviceId, int type, String result) {
            try {
                onDataChanged(deviceId, result);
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
                case ON_DATA_CHANGED_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    this.onDataChanged(uuid, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        public static class Proxy implements IP2pDataChangeCallback {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public void onDataChanged(String uuid, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uuid);
                    _data.writeString(message);
                    remote.transact(ON_DATA_CHANGED_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
