package com.vivo.health.deviceRpcSdk.client;

import android.os.RemoteException;

import device.rpc.core.ProcessData;

/**
 * Transport to a remote host's RPC service, keyed by host package name.
 */
public interface ClientChannel {

    /**
     * @param datas        发送数据
     * @return 错误码
     * @throws RemoteException
     */
    public int sendData(String host, ProcessData datas) throws RemoteException;

    /**
     * 检查是否连接
     */
    public boolean isConnected(String host);

}
