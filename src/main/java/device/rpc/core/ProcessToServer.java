/*
 * Defines a one-method Binder interface for passing a ProcessData to another process. The stub,
 * extended by the receiving side, answers descriptor queries and turns transaction code 1 into a
 * call to sendData. The proxy, which wraps a remote IBinder, encodes sendData as that same
 * transaction. Both sides write or expect the interface token, then a flag for null, then the
 * object, so the descriptor, the code and this framing must match on both ends.
 */
package device.rpc.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessToServer extends IInterface {
    void sendData(ProcessData data) throws RemoteException;
    public static abstract class ProcessToServerStub extends Binder implements ProcessToServer {
        private static final String DESCRIPTOR = "com.vivo.health.deviceRpcSdk.ProcessToServer";
        public static final int SEND_DATA_TRANSACTION = 0;
        public ProcessToServerStub() {
            // attachInterface lets queryLocalInterface return this object to callers in the same
            // process, so they call it directly without parcels.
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
                case 1: {
                    // enforceInterface throws SecurityException when the caller's interface token
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    ProcessData arg0;
                    // A leading 0 means the sender passed null; any other value means the object's
                    // fields follow in the parcel.
                    if (0 != data.readInt()) {
                        arg0 = ProcessData.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.sendData(arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        public static class ProcessToServerProxy implements ProcessToServer {
            public IBinder remote;
            public ProcessToServerProxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public void sendData(ProcessData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With flags 0 the call waits for the reply, so readException can rethrow an
                    // exception raised by the remote sendData.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
