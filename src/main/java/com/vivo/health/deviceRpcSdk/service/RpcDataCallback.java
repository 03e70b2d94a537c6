package com.vivo.health.deviceRpcSdk.service;

/**
 * 回调设计
 */
public interface RpcDataCallback {

}
