package com.vivo.health.deviceRpcSdk.service;

/**
 * 服务的监听
 */
public interface RpcConnectionListener {
}
