/*
 * Runs one asynchronous RPC on an executor thread by calling the blocking ClientImp.callSync with
 * the stored request, then passes the result to the callback. With a null callback the call still
 * runs, but the response is dropped.
 */
package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.RpcLogger;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;

public class AsyncCallTask implements Runnable{
    public final ClientImp client;
    public final Request request;
    public final Callback callback;

    public AsyncCallTask(ClientImp client,Request request,Callback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        RpcLogger.i("ClientImp callAsync call");
        Response response = client.callSync(request);
        if (callback != null) {
            RpcLogger.i("ClientImp callAsync onResponse:" + response);
            callback.onResponse(response);
        }
    }
}
