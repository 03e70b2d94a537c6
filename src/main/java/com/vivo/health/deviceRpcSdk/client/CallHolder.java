/*
 * Per-call rendezvous where callSync waits on lock for response.
 */
package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.data.Response;

public class CallHolder {
    public long seqId;
    public Response response;
    public Object lock = new Object();
}
