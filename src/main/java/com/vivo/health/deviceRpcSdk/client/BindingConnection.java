/*
 * Receives the outcome of one bindService call made by ClientChannelImp.connectRemote. It shares
 * three things with that caller. The first is the channel's processes map, where the host's
 * interface is stored or removed. The second is a one-element boolean array recording whether the
 * bind succeeded. The third is the latch that connectRemote waits on, which is counted down on
 * both connect and disconnect. Each change is then announced through the channel's listener as an
 * ACTION_DEVICE_DYNAMIC notification.
 */
package com.vivo.health.deviceRpcSdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.data.Notification;

import device.rpc.core.ChannelCore;
import device.rpc.core.ProcessToServer;
import device.rpc.core.SeqIdGenerator;

import java.util.concurrent.CountDownLatch;

public class BindingConnection implements ServiceConnection {
    public final String host;
    public final boolean[] state;
    public final ClientChannelImp clientChannel;
    public final CountDownLatch latch;

    public BindingConnection(ClientChannelImp clientChannel, String host, boolean[] state, CountDownLatch countDownLatch) {
        this.clientChannel = clientChannel;
        this.host = host;
        this.state = state;
        latch = countDownLatch;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        RpcLogger.i("ServiceConnection onServiceConnected:" + service);
        ProcessToServer processToServer;
        if (service == null) {
            processToServer = null;
        } else {
            // 同进程时直接使用本地接口，否则通过代理访问
            IInterface localInterface = service.queryLocalInterface("com.vivo.health.deviceRpcSdk.ProcessToServer");
            processToServer = localInterface instanceof ProcessToServer
                    ? (ProcessToServer) localInterface
                    : new ProcessToServer.ProcessToServerStub.ProcessToServerProxy(service);
        }
        // Keyed by host, the package that the binding targeted. onServiceDisconnected removes by
        // the component's package name, which is the same string because connectRemote builds the
        // ComponentName from host.
        clientChannel.processes.put(host, processToServer);
        state[0] = true;
        // The latch starts at 1, so whichever callback comes first releases connectRemote, and
        // later countDown calls have no effect.
        if(latch != null){
            try {
                latch.countDown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (clientChannel.listener != null) {
            String packageName  = name.getPackageName();
            // The listener must be a ChannelCore, or this cast throws ClassCastException.
            ChannelCore core = (ChannelCore) clientChannel.listener;
            // Data is the package name and the connected flag joined by a colon, so package a.b
            // gives "a.b:true" here and "a.b:false" on disconnect.
            Notification notification = new Notification.Builder().action("ACTION_DEVICE_DYNAMIC")
                    .data(packageName+":"+true).build();
            notification.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
            notification.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
            core.sendNotification(notification);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        RpcLogger.e("ServiceConnection onServiceDisconnected:" + name.getPackageName());
        // Once the entry is gone, isConnected reports false and the next sendData for this host
        // binds again.
        clientChannel.processes.remove(name.getPackageName());
        // If this arrives before any connect, connectRemote wakes with false and unbinds.
        state[0] = false;
        if(latch != null){
            try {
                latch.countDown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (clientChannel.listener != null) {
            String packageName  = name.getPackageName();
            ChannelCore core = (ChannelCore) clientChannel.listener;
            Notification notification = new Notification.Builder().action("ACTION_DEVICE_DYNAMIC")
                    .data(packageName+":"+false).build();
            notification.setSeqId(SeqIdGenerator.getInstance().nextSeqId());
            notification.setOriginPkgName(DeviceRpcManager.getInstance().getOriginPkgName());
            core.sendNotification(notification);
        }
    }
}
