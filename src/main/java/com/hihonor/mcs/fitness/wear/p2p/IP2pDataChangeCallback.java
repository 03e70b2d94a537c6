package com.hihonor.mcs.fitness.wear.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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
        public IBinder asBinder() {
            return this;
        }
        @Override
        public void onCallback(int type, String result) {
            // Without a device, onDataChanged gets a null uuid.
            onCallback(null, type, result);
        }
        @Override
        public void onCallback(String deviceId, int type, String result) {
            try {
                // The type is dropped. Only the uuid and the JSON reach onDataChanged.
                onDataChanged(deviceId, result);
            } catch (RemoteException e) {
                // DeviceCallback declares no checked exception, so the failure becomes an
                // unchecked internal error (1).
                throw new WearKitException(1);
            }
        }
    }
}
