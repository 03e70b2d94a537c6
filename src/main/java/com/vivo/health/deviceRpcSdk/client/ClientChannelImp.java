/*
 * Keeps one binder interface per host package and sends ProcessData to it. sendData looks the host
 * up in processes. If it is absent, sendData binds to that package's DeviceRpcService and blocks
 * the calling thread for up to ten seconds while BindingConnection fills the map.
 * BindingConnection callbacks add and remove the entries, and this class reads them.
 */
package com.vivo.health.deviceRpcSdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.vivo.health.deviceRpcSdk.ErrorCode;
import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.service.RpcConnectionListener;

import device.rpc.core.ProcessData;
import device.rpc.core.ProcessToServer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClientChannelImp implements ClientChannel {
    /**
     * 应用信息
     */
    public ConcurrentHashMap<String, ProcessToServer> processes;
    public Context context;
    /**
     * Passed to every BindingConnection, which casts it to ChannelCore to announce connect and
     * disconnect events.
     */
    public RpcConnectionListener listener;

    public ClientChannelImp(Context context, RpcConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        processes = new ConcurrentHashMap<>();
    }

    @Override
    public boolean isConnected(String host) {
        // Only reads the map and never starts a bind, unlike sendData.
        ProcessToServer processToServer = processes.get(host);
        return processToServer != null;
    }

    /**
     * 发送数据到指定host的服务端，未连接时先尝试连接
     *
     * @param processData
     * @return 错误码，NO_BUSINESS表示未能连接
     * @throws RemoteException
     */
    @Override
    public int sendData(String host, ProcessData processData) throws RemoteException {
        ProcessToServer processToServer = processes.get(host);
        if (processToServer == null) {
            //尝试重新连接
            RpcLogger.i("ClientChannelImp processToServer == null");

            // Blocks until connect, disconnect or the ten-second limit. The map is read again
            // afterwards because the callback, not this call, stores the interface.
            connectRemote(host);
            processToServer = processes.get(host);
        }

        int code;
        if (processToServer == null) {
            RpcLogger.i("create ClientChannelImp processToServer == null");
            code = ErrorCode.NO_BUSINESS.getErrorCode();
        } else {
            RpcLogger.i("ClientChannelImp sendData");
            // SUCCESS is returned once the binder call returns. A RemoteException propagates to
            // the caller instead of becoming a code.
            processToServer.sendData(processData);
            code = ErrorCode.SUCCESS.getErrorCode();
        }

        return code;
    }

    private void connectRemote(String host) {
        RpcLogger.d("connectRemote,host:" + host);
        // A one-element array lets BindingConnection write the bind result back to this method.
        boolean[] state = new boolean[1];

        CountDownLatch countDownLatch = new CountDownLatch(1);
        Intent serviceIntent = new Intent("com.vivo.health.device.rpc.channel");
        ComponentName componentName = new ComponentName(host,
                "com.vivo.health.deviceRpcSdk.service.DeviceRpcService");
        serviceIntent.setComponent(componentName);
        BindingConnection connection = new BindingConnection(this, host, state, countDownLatch);
        // BIND_AUTO_CREATE starts the service if it is not already running. The ServiceConnection
        // callbacks arrive later on the main thread and count down the latch.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);


        // 等待 ，如果超过设定时间，接口未连上，则返回null
        try{
            // The await result is ignored and state[0] alone decides the outcome. An interrupt
            // falls through with state still false unless the connect had already happened.
            countDownLatch.await(10000, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
        // On success the binding is kept, so the stored interface stays usable for later sends.
        if(state[0]){
            //连接成功
        }else{
            //连接断开
            // A binding that did not connect in time is released, so each retry binds afresh.
            context.unbindService(connection);
        }
    }
}
