/*
 * Builds request messages sent through the RPC channel: the Builder collects action, payload
 * string, package names, seqId, model version and timeout, and build() passes it to the
 * constructor. The constructor turns a null data into an empty string, so getData on a freshly
 * built Request is non-null and Util.transferToProcessData then fills the payload.
 */
package com.vivo.health.deviceRpcSdk.data;

import com.vivo.health.deviceRpcSdk.Constant;

/**
 * 请求实体
 */
public class Request extends Message {

    public Request(Builder builder) {
        action = builder.action;
        modelVersion = builder.modelVersion;
        // Example: new Request.Builder().action("x").build() yields data "" rather than null.
        if (builder.data == null) {
            data = "";
        } else {
            data = builder.data;
        }
        pkgName = builder.pkgName;
        seqId = builder.seqId;
        originPkgName = builder.originPkgName;
        timeout = builder.timeout;
    }

    /**
     * Only the builder sets this, through the constructor. There is no setter, and Util's
     * ProcessData conversion does not copy it, so it stays on this side of the channel.
     */
    private long timeout;

    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        public String action;
        public String data;

        /**
         * 发送节点的pkgName
         */
        public String pkgName;

        public String originPkgName;

        /**
         * Requests built without calling timeout() use Constant.DEFAULT_TIMEOUT.
         */
        public long timeout = Constant.DEFAULT_TIMEOUT;

        public long seqId;

        // 错误码
        public int code;

        /**
         * rpc版本号
         */
        public int modelVersion = Constant.MODEL_VERSION;

        public Builder() {
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder modelVersion(int modelVersion) {
            this.modelVersion = modelVersion;
            return this;
        }

        public Builder pkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder seqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder originPkgName(String originPkgName) {
            this.originPkgName = originPkgName;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    @Override
    public String toString() {
        // Same name:value|| layout as Notification.toString, with timeout added after pkgName.
        return new StringBuffer("Request:")
                .append("seqId").append(":").append(seqId).append("||")
                .append("action").append(":").append(action).append("||")
                .append("modelVersion").append(":").append(modelVersion).append("||")
                .append("pkgName").append(":").append(pkgName).append("||")
                .append("timeout").append(":").append(timeout).append("||")
                .append("originPkgName").append(":").append(originPkgName).append("||")
                .append("data").append(":").append(data).append("||")
                .toString();
    }
}
