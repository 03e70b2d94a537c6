/*
 * Defines the Binder contract through which the health service drives a file transfer on the
 * caller's side. The service sends path lists, asks the caller to open files, and reports
 * progress, completion and failure. The caller implements Stub, and the service calls it through a
 * Proxy whose methods write the token and arguments in the order onTransact reads them.
 * Descriptors travel in both directions in the shared flag-then-descriptor format of
 * writeDescriptor and readDescriptor.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Reports the course of a file transfer that the health service runs for the caller.
 */
public interface IFileRequestCallback extends IInterface {
    void onPathList(String[] pathList) throws RemoteException;

    /**
     * This is the only call that returns a value: the implementer returns a descriptor for the
     * path, or null, and it travels back in the reply.
     */
    ParcelFileDescriptor openFile(String path) throws RemoteException;

    /**
     * fd may be null; it is sent with the same presence flag as a returned descriptor.
     */
    void onCompleted(String path, ParcelFileDescriptor fd) throws RemoteException;

    void onProgress(String path, int sentSize, int totalSize) throws RemoteException;

    void onFail(String path, int errorCode, String errorMsg) throws RemoteException;

    /**
     * Implementer-side base class; the constructor registers the object under DESCRIPTOR so that
     * asInterface can return it directly within the same process.
     */
    public static abstract class Stub extends Binder implements IFileRequestCallback {
        private static final String DESCRIPTOR = "com.hihonor.healthservice.IFileRequestCallback";
        /**
         * Stub and Proxy share these codes; changing one side alone would send calls to the wrong
         * method.
         */
        public static final int ON_PATH_LIST_TRANSACTION = 1;
        public static final int OPEN_FILE_TRANSACTION = 2;
        public static final int ON_COMPLETED_TRANSACTION = 3;
        public static final int ON_PROGRESS_TRANSACTION = 4;
        public static final int ON_FAIL_TRANSACTION = 5;
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        public static IFileRequestCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof IFileRequestCallback ? (IFileRequestCallback) localInterface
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
                case ON_PATH_LIST_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArray reads the length and the elements that writeStringArray
                    // wrote, so a null array sent by the proxy arrives as null.
                    this.onPathList(data.createStringArray());
                    reply.writeNoException();
                    return true;
                }
                case OPEN_FILE_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    // The descriptor is written after the no-exception header, which is the order
                    // Proxy.openFile reads them in: readException first, then readDescriptor.
                    ParcelFileDescriptor fd = this.openFile(data.readString());
                    reply.writeNoException();
                    writeDescriptor(reply, fd);
                    return true;
                }
                case ON_COMPLETED_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    // readDescriptor runs after the path is read, consuming the flag and
                    // descriptor that the proxy wrote after the path.
                    this.onCompleted(path, readDescriptor(data));
                    reply.writeNoException();
                    return true;
                }
                case ON_PROGRESS_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    int sentSize = data.readInt();
                    // totalSize is read inline after sentSize, matching the Proxy's write order.
                    this.onProgress(path, sentSize, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case ON_FAIL_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    int errorCode = data.readInt();
                    // The error message is read inline after the error code, matching the Proxy's
                    // write order.
                    this.onFail(path, errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        // Wire format of a descriptor: an int flag (0 means null), then the descriptor.
        static void writeDescriptor(Parcel parcel, ParcelFileDescriptor fd) {
            if (fd != null) {
                parcel.writeInt(1);
                // Flags 0 mean the descriptor is not closed by writing it, so the sender keeps it
                // open and still owns it.
                fd.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Counterpart of writeDescriptor: it must consume exactly the flag and, when the flag is
         * set, the descriptor, so that any fields after them still line up.
         */
        static ParcelFileDescriptor readDescriptor(Parcel parcel) {
            return parcel.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * The service side uses this class to call the transfer's owner; with flags 0, each call
         * waits until that side's onTransact returns.
         */
        public static class Proxy implements IFileRequestCallback {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public void onPathList(String[] pathList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(pathList);
                    remote.transact(ON_PATH_LIST_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public ParcelFileDescriptor openFile(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    remote.transact(OPEN_FILE_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    // The reply holds the exception header and then the flagged descriptor; a flag
                    // of 0 returns null.
                    return readDescriptor(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void onCompleted(String path, ParcelFileDescriptor fd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // The descriptor follows the path, in the order the stub's completed case
                    // reads them.
                    writeDescriptor(_data, fd);
                    remote.transact(ON_COMPLETED_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void onProgress(String path, int sentSize, int totalSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // sentSize is written before totalSize; onTransact reads them in that order.
                    _data.writeInt(sentSize);
                    _data.writeInt(totalSize);
                    remote.transact(ON_PROGRESS_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void onFail(String path, int errorCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeInt(errorCode);
                    _data.writeString(errorMsg);
                    remote.transact(ON_FAIL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
