/*
 * Delivers one notification on an executor thread to the app named by its pkgName. It converts the
 * notification to ProcessData and sends it through ChannelCore.sendData. The returned code is
 * ignored, and any exception is printed and dropped.
 */
package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.util.Util;

import device.rpc.core.ChannelCore;

public class NotifyTask implements Runnable{

    public final Notification notification;

    public NotifyTask(ClientImp client, Notification notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        RpcLogger.i("ClientImp call");
        try {
            ChannelCore.getInstance().sendData(notification.getPkgName(), Util.transferToProcessData(notification));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
