/*
 * Callbacks for incoming traffic: requests and one-way notifications each get their own method.
 */
package com.vivo.health.deviceRpcSdk.service;

import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Request;

/**
 * 数据传输的回调
 */
public interface IDataReceiver {
    void onReceiveRequest(Request request);

    void onReceiveNotification(Notification notification);

}
