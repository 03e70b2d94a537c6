/*
 * Defines a binder interface with one call that fetches another binder by its name, plus the Stub
 * that serves it and the Proxy that calls it across processes. The Proxy writes the interface
 * token and the name, sends transaction 1, then reads any exception and the returned binder. The
 * Stub checks the token, reads the name, calls getBinder and writes a no-exception marker and then
 * the binder. The writes on one side must stay in the same order as the reads on the other.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Main interface of the health service. Its extensions, such as the device manager, are fetched
 * from it as separate binders by name.
 */
public interface IHealthService extends IInterface {
    IBinder getBinder(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements IHealthService {
        private static final String DESCRIPTOR = "com.hihonor.healthservice.IHealthService";
        public static final int GET_BINDER_TRANSACTION = 1;
        public Stub() {
            // Registers this object with the binder, so that queryLocalInterface with the
            // descriptor returns it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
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
                case GET_BINDER_TRANSACTION: {
                    // Throws a SecurityException when the caller wrote a different interface
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = this.getBinder(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
            }
            // Codes this stub does not handle fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        public static class Proxy implements IHealthService {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public IBinder getBinder(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(GET_BINDER_TRANSACTION, _data, _reply, 0);
                    // Rethrows, on the calling side, an exception the service wrote into the
                    // reply.
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
