/*
 * Converts between the user-facing Request, Response and Notification objects and the ProcessData
 * that crosses process boundaries, and builds replies to requests. Sending code turns a message
 * into ProcessData with transferToProcessData, and the receiving side rebuilds it with the
 * matching transferTo method. The sender's originPkgName rides in ProcessData.data, and the string
 * body rides in payload as bytes in the platform default charset. responseData and responseError
 * copy the request's action and seqId so the reply matches its request.
 */
package com.vivo.health.deviceRpcSdk.util;

import device.rpc.core.ProcessData;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.health.deviceRpcSdk.Constant;
import com.vivo.health.deviceRpcSdk.DeviceRpcManager;
import com.vivo.health.deviceRpcSdk.ErrorCode;
import com.vivo.health.deviceRpcSdk.data.Notification;
import com.vivo.health.deviceRpcSdk.data.Request;
import com.vivo.health.deviceRpcSdk.data.Response;

/**
 * 工具类
 */
public class Util {

    /**
     * 检测包名是否存在
     */
    private boolean checkAppInstalled(Context mContext, String packageName) {
        // Null or empty names return false before asking PackageManager. An unknown package raises
        // NameNotFoundException, which leaves packageInfo null and also gives false.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The reply is addressed back by setting pkgName to the request's originPkgName, while
     * originPkgName becomes this side's name from DeviceRpcManager; code is ErrorCode.SUCCESS.
     */
    public static Response responseData(Request request, String data) {
        return new Response.Builder()
                .build(request.getAction())
                .code(ErrorCode.SUCCESS.getErrorCode())
                .pkgName(request.getOriginPkgName())
                .originPkgName(DeviceRpcManager.getInstance().getOriginPkgName())
                .seqId(request.getSeqId())
                .data(data)
                .modelVersion(Constant.MODEL_VERSION)
                .build();
    }

    /**
     * Uses the same addressing as responseData but with the given error code and no data. The
     * reply's data therefore stays null, and transferToProcessData assigns it no payload.
     */
    public static Response responseError(Request request, ErrorCode errorCode) {
        return new Response.Builder()
                .build(request.getAction())
                .code(errorCode.getErrorCode())
                .pkgName(request.getOriginPkgName())
                .originPkgName(DeviceRpcManager.getInstance().getOriginPkgName())
                .seqId(request.getSeqId())
                .modelVersion(Constant.MODEL_VERSION)
                .build();
    }

    /**
     * 把aidl实现的ProcessData转换为面向用户的Request
     */
    public static Request transferToRequest(ProcessData processData) {
        // pkgName is always "" for incoming requests. A null payload becomes "" rather than
        // reaching new String, which would throw on null.
        return new Request.Builder()
                .action(processData.action)
                .data(processData.payload == null ? "" : new String(processData.payload))
                .pkgName("")
                .modelVersion(processData.version)
                .seqId(processData.messageId)
                .originPkgName(processData.data)
                .build();
    }

    /**
     * 把面向用户的Request转换aidl实现的ProcessData
     */
    public static ProcessData transferToProcessData(Request request) {
        ProcessData data = new ProcessData();
        data.action = request.getAction();
        // Requests and notifications carry code 0; only responses send a real result code.
        data.code = 0;
        data.data = request.getOriginPkgName();
        data.type = Constant.ProcessDataType.Request;
        data.version = request.getModelVersion();
        // Skipping null data avoids calling getBytes on null and leaves payload unassigned.
        if (request.getData() != null)
            data.payload = request.getData().getBytes();
        data.messageId = request.getSeqId();
        return data;
    }

    /**
     * 把面向用户的 Response 转换为aidl实现的 ProcessData
     */
    public static ProcessData transferToProcessData(Response response) {
        ProcessData data = new ProcessData();
        data.action = response.getAction();
        data.code = response.getCode();
        data.data = response.getOriginPkgName();
        data.type = Constant.ProcessDataType.Response;
        data.version = response.getModelVersion();
        if (response.getData() != null)
            data.payload = response.getData().getBytes();
        data.messageId = response.getSeqId();
        return data;
    }

    /**
     * 把面向用户的Notification转换为aidl实现的ProcessData
     */
    public static ProcessData transferToProcessData(Notification notification) {
        ProcessData data = new ProcessData();
        data.action = notification.getAction();
        data.code = 0;
        data.data = notification.getOriginPkgName();
        data.type = Constant.ProcessDataType.Notification;
        data.version = notification.getModelVersion();
        if (notification.getData() != null)
            data.payload = notification.getData().getBytes();
        data.messageId = notification.getSeqId();
        return data;
    }

    /**
     * 把aidl实现的ProcessData转换为面向用户的Response
     */
    public static Response transferToResponse(ProcessData processData) {
        // Both pkgName and originPkgName are filled from processData.data, the sender name written
        // by transferToProcessData.
        return new Response.Builder()
                .build(processData.action)
                .data(processData.payload == null ? "" : new String(processData.payload))
                .pkgName(processData.data)
                .modelVersion(processData.version)
                .seqId(processData.messageId)
                .originPkgName(processData.data)
                .code(processData.code)
                .build();
    }

    /**
     * 把aidl实现的ProcessData转换为面向用户的Notification
     */
    public static Notification transferToNotification(ProcessData processData) {
        // Mirrors transferToResponse without a code: a null payload becomes "", and both package
        // fields come from processData.data.
        return new Notification.Builder()
                .action(processData.action)
                .data(processData.payload == null ? "" : new String(processData.payload))
                .pkgName(processData.data)
                .modelVersion(processData.version)
                .seqId(processData.messageId)
                .originPkgName(processData.data)
                .build();
    }
}
