/*
 * Public entry point: a single instance, created when the class loads, that forwards every call to
 * one ClientImp. Building that ClientImp starts its cached thread pool and registers it with
 * ChannelCore as the response receiver. callSync blocks the caller, while callAsync, notify and
 * notifyAllApp return at once and do their work on that pool.
 */
package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;

/** Rpc相关功能的客户端
 *
 */
public class RpcClient {
    private static RpcClient client = new RpcClient();
    private ClientImp clientImp;

    private RpcClient() {
        clientImp = new ClientImp();
    }

    public static RpcClient getInstance() {
        return client;
    }

    /**
     * 同步发送Rpc请求。此方法会阻塞调用的线程.
     * @param request Request
     * @return Response
     */
    public Response callSync(Request request) {
        return clientImp.callSync(request);
    }

    /** 异步发送Rpc请求，通过callback获取返回值。
     *
     * @param request Request
     * @param callback Callback
     */
    public void callAsync(Request request, Callback callback) {
        clientImp.callAsync(request, callback);
    }

    public boolean isConnected(String host) {
        return clientImp.isConnected(host);
    }

    /** 发送通知Notification给对方。
     *
     * @param noti Notification
     */
    public void notify(Notification noti){
        clientImp.notify(noti);
    }

    /**
     * 发送通知Notification给当前手机上所有安装了该SDK的app。
     */
    public void notifyAllApp(Notification noti){
        clientImp.notifyAllApp(noti);
    }
}
