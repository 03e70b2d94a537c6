package com.hihonor.mcs.fitness.wear.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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
        /**
         * A local stub is handed over as itself.
         */
        public IBinder asBinder() {
            return this;
        }
        @Override
        public void onCallback(int type, String result) {
            try {
                // The type reaches onResult as the code.
                onResult(type, result);
            } catch (RemoteException e) {
                // onCallback declares no checked exception, so a RemoteException surfaces as
                // WearKitException with code 1.
                throw new WearKitException(1);
            }
        }
    }
}
