/*
 * Defines the Binder contract for sending commands to the health service's devices and for moving
 * files with them. A caller wraps the remote binder in Stub.Proxy, whose methods write the
 * interface token and the arguments into a parcel, send the matching transaction code and read the
 * reply. On the service side, Stub.onTransact reads the same fields in the same order and calls
 * the implementing method. Proxy and Stub must write and read arguments in identical order and
 * type, or the receiving side reads the wrong fields. Callbacks travel as binders and are turned
 * back into objects with their own Stub.asInterface.
 */
package com.hihonor.healthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Device manager extension of the health service: commands to the service and its watches, and
 * file transfers with them.
 */
public interface IDeviceManagerExt extends IInterface {
    /**
     * The command's answer comes back directly as the reply string, once the service's method
     * returns.
     */
    String sendCommand(String deviceId, int requestId, String requestBody) throws RemoteException;

    /**
     * Later answers arrive through the callback binder; the int returned here is whatever the
     * service writes into the reply.
     */
    int postCommand(String deviceId, int requestId, String requestBody, IDeviceResponseCallback callback)
            throws RemoteException;

    /**
     * The file list travels as a typed list, with each entry written by FileRequest.writeToParcel.
     * The callback binder is written after the request body.
     */
    int uploadFile(String deviceId, int fileType, List<FileRequest> fileRequests, String requestBody,
                   IFileRequestCallback callback) throws RemoteException;

    /**
     * A single request is sent as a 1 or 0 presence flag, followed by its fields when the flag is
     * 1.
     */
    int downloadFile(String deviceId, int fileType, FileRequest fileRequest, IFileRequestCallback callback)
            throws RemoteException;

    int cancelFileRequest(String deviceId, int taskId) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the five methods. The constructor's
     * attachInterface registers the object under DESCRIPTOR, so queryLocalInterface can find it
     * within the same process.
     */
    public static abstract class Stub extends Binder implements IDeviceManagerExt {
        /**
         * Every proxy call writes this token, and enforceInterface checks it, so both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.healthservice.IDeviceManagerExt";
        /**
         * Stub and Proxy share these transaction codes; renumbering only one side would send calls
         * to the wrong method.
         */
        public static final int SEND_COMMAND_TRANSACTION = 1;
        public static final int POST_COMMAND_TRANSACTION = 2;
        public static final int UPLOAD_FILE_TRANSACTION = 3;
        public static final int DOWNLOAD_FILE_TRANSACTION = 4;
        public static final int CANCEL_FILE_REQUEST_TRANSACTION = 5;
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        public IBinder asBinder() {
            return this;
        }
        /**
         * Each case checks the token, reads the arguments in the order the proxy wrote them, and
         * calls the method. It then writes the no-exception header followed by the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor, without checking an
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case SEND_COMMAND_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int requestId = data.readInt();
                    // The request body is read inline as the third argument, after deviceId and
                    // requestId, which matches the write order.
                    String result = this.sendCommand(deviceId, requestId, data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case POST_COMMAND_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int requestId = data.readInt();
                    String requestBody = data.readString();
                    int result = this.postCommand(deviceId, requestId, requestBody,
                            IDeviceResponseCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case UPLOAD_FILE_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int fileType = data.readInt();
                    // Rebuilds each FileRequest through its CREATOR, including any descriptor it
                    // carries.
                    List<FileRequest> fileRequests = data.createTypedArrayList(FileRequest.CREATOR);
                    String requestBody = data.readString();
                    int result = this.uploadFile(deviceId, fileType, fileRequests, requestBody,
                            IFileRequestCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case DOWNLOAD_FILE_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    int fileType = data.readInt();
                    // Reads the same presence flag that Proxy.downloadFile writes, so a null
                    // request arrives as null.
                    FileRequest fileRequest = data.readInt() != 0 ? FileRequest.CREATOR.createFromParcel(data) : null;
                    int result = this.downloadFile(deviceId, fileType, fileRequest,
                            IFileRequestCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case CANCEL_FILE_REQUEST_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    // The task id is read inline after the device id, matching the proxy's write
                    // order.
                    int result = this.cancelFileRequest(deviceId, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Codes not handled by the switch go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client side: wraps the remote binder. With flags 0, each call waits in transact until
         * the service has replied.
         */
        public static class Proxy implements IDeviceManagerExt {
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }
            public String sendCommand(String deviceId, int requestId, String requestBody) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(requestId);
                    _data.writeString(requestBody);
                    remote.transact(SEND_COMMAND_TRANSACTION, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply, before a result is
                    // read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int postCommand(String deviceId, int requestId, String requestBody,
                                   IDeviceResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(requestId);
                    _data.writeString(requestBody);
                    // Writes a null binder when there is no callback; the stub side turns it back
                    // into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(POST_COMMAND_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int uploadFile(String deviceId, int fileType, List<FileRequest> fileRequests, String requestBody,
                                  IFileRequestCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(fileType);
                    // writeTypedList writes the count and then each element, the shape that
                    // createTypedArrayList expects on the stub side.
                    _data.writeTypedList(fileRequests);
                    _data.writeString(requestBody);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(UPLOAD_FILE_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int downloadFile(String deviceId, int fileType, FileRequest fileRequest,
                                    IFileRequestCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(fileType);
                    // Writes flag 1 and then the fields, or flag 0 alone, matching the readInt
                    // check in the stub's download case.
                    if (fileRequest != null) {
                        _data.writeInt(1);
                        fileRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(DOWNLOAD_FILE_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public int cancelFileRequest(String deviceId, int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(taskId);
                    remote.transact(CANCEL_FILE_REQUEST_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
