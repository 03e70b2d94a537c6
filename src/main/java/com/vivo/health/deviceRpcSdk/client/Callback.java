package com.vivo.health.deviceRpcSdk.client;

import com.vivo.health.deviceRpcSdk.data.Response;

/**
 * Rpc的返回结果回调类
 */
public interface Callback {
    /**
     * @param response Response,包含了错误码、seqId等信息
     */
    void onResponse(Response response);
}
