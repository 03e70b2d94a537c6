/*
 * Declares p2p exchange with an app on a watch, addressed by device or by Peer: registering
 * receivers, sending messages, cancelling file transfers, pinging, and asking an app's version or
 * whether it is installed. Each call gives a Task; the two peer setters return a P2pClient.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

import com.hihonor.mcs.fitness.wear.api.device.Device;
import com.hihonor.mcs.fitness.wear.task.Task;

public interface P2pClient {
    P2pClient setPeerPkgName(String peerPkgName);

    P2pClient setPeerFingerPrint(String peerFingerPrint);

    Task<Void> registerReceiver(Device device, Receiver receiver);

    Task<Void> registerReceiver(Peer peer, Receiver receiver);

    Task<Void> unregisterReceiver(Receiver receiver);

    Task<Void> send(Device device, Message message, SendCallback callback);

    Task<Void> send(Peer peer, Message message, SendCallback callback);

    Task<Integer> getAppVersion(Device device, String pkgName);

    Task<Boolean> isAppInstalled(Device device, String pkgName);

    Task<Void> ping(Device device, PingCallback callback);

    Task<Void> cancelFileTransfer(Peer peer, FileIdentification file, CancelFileTransferCallBack callback);

    Task<Void> cancelFileTransfer(Device device, FileIdentification file, CancelFileTransferCallBack callback);
}
