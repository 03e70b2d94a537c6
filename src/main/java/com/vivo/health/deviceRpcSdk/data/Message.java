/*
 * Base of every message exchanged over the RPC channel: subclasses set these public fields
 * directly in their constructors, and readers use the getters. seqId pairs a response with its
 * request, and modelVersion starts at Constant.MODEL_VERSION unless a builder overrides it.
 */
package com.vivo.health.deviceRpcSdk.data;

import com.vivo.health.deviceRpcSdk.Constant;

/**
 * 传输数据基类
 */
public class Message {

    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public long getSeqId() {
        return seqId;
    }

    /**
     * 请求类型  0 请求, 1 响应, 2 单向通知
     */
    public int type;

    /**
     * api名字
     */
    public String action;

    /**
     * 请求的数据
     */
    public String data;

    /**
     * 报文的唯一id  用于对应请求和response
     */
    public long seqId;

    public String pkgName;

    /**
     * Util carries this value in ProcessData.data in both directions of conversion.
     */
    public String originPkgName;

    public String getOriginPkgName() {
        return originPkgName;
    }

    public void setOriginPkgName(String pkgName) {
        this.originPkgName = pkgName;
    }

    /**
     * rpc 版本号
     */
    public int modelVersion = Constant.MODEL_VERSION;

    public int getModelVersion() {
        return modelVersion;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public String getPkgName() {
        return pkgName;
    }

}
