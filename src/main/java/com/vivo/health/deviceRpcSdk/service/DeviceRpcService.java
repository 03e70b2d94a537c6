/*
 * Bound Android service that receives messages from other processes: onBind hands out
 * serviceBinder. Its sendData checks DeviceRpcManager's permission status and queues each accepted
 * ProcessData as a DataDispatchTask on ChannelCore's executor.
 */
package com.vivo.health.deviceRpcSdk.service;

import device.rpc.core.ChannelCore;
import device.rpc.core.DataDispatchTask;
import device.rpc.core.ProcessData;
import device.rpc.core.ProcessToServer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.RpcLogger;

/**
 * 服务端的service,接收其他进程发来的数据并交给ChannelCore分发
 */
public class DeviceRpcService extends Service {
    public DeviceRpcService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        RpcLogger.d("DeviceRpcService,onBind");
        return serviceBinder;
    }


    public ProcessToServer.ProcessToServerStub serviceBinder = new ProcessToServer.ProcessToServerStub() {
        @Override
        public void sendData(ProcessData processData) {
            RpcLogger.i("ProcessToServer receive data:" + processData);
            ChannelCore channelCore = ChannelCore.getInstance();
            RpcLogger.w("ChannelManager onReceiveData data:" + processData);
            // 未授权时只放行注册请求
            if (!DeviceRpcManager.getInstance().getPermissionStatus()
                    && !TextUtils.equals(processData.action, "ACTION_THIRD_REGIST")) {
                // Rejected data is only logged; nothing is sent back to the calling process from
                // here.
                RpcLogger.e("ChannelCore onReceiveData permission reject");
            } else {
                // Dispatch runs on the executor, so sendData returns without waiting for the data
                // to be processed.
                channelCore.executor.submit(new DataDispatchTask(channelCore, processData));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        RpcLogger.i("DeviceRpcService onCreate");
    }
}
