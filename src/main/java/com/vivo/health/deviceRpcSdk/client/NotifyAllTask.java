/*
 * Sends one notification through ChannelCore.sendNotification on an executor thread, without a
 * target host. Any exception is printed and dropped, so the caller sees no error. The client
 * argument is not kept.
 */
package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.data.Notification;

import device.rpc.core.ChannelCore;

public class NotifyAllTask implements Runnable{
    public final Notification notification;

    public NotifyAllTask(ClientImp client, Notification notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        RpcLogger.i("ClientImp call");
        try {
            ChannelCore.getInstance().sendNotification(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
