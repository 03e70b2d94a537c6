/*
 * Builds one-way notification messages: callers chain the Builder setters, then build() hands the
 * builder to the constructor. The constructor copies action, data, package names, seqId and model
 * version into the inherited Message fields. Unlike Request, a missing data value stays null here;
 * Util.transferToNotification supplies an empty string when the incoming payload is null.
 */
package com.vivo.health.deviceRpcSdk.data;

import com.vivo.health.deviceRpcSdk.Constant;

/**
 * 通知实体
 */
public class Notification extends Message {

    /**
     * Copies builder values once, so later changes to the builder do not affect this object.
     */
    public Notification(Builder builder) {
        action = builder.action;
        modelVersion = builder.modelVersion;
        data = builder.data;
        pkgName = builder.pkgName;
        seqId = builder.seqId;
        originPkgName = builder.originPkgName;
    }

    public static class Builder {
        public int code;
        public String action;
        public String data;

        /**
         * 发送节点的pkgName
         */
        public String pkgName;

        public String originPkgName;

        public long seqId;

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

        /**
         * Each call creates a new Notification, so one builder can produce several messages with
         * the same values.
         */
        public Notification build() {
            return new Notification(this);
        }
    }

    @Override
    public String toString() {
        // Renders each field as name:value followed by "||". For example, seqId 7 and action
        // "sync" give "Notification:seqId:7||action:sync||..."; null fields print as "null".
        return new StringBuffer("Notification:")
                .append("seqId").append(":").append(seqId).append("||")
                .append("action").append(":").append(action).append("||")
                .append("modelVersion").append(":").append(modelVersion).append("||")
                .append("pkgName").append(":").append(pkgName).append("||")
                .append("originPkgName").append(":").append(originPkgName).append("||")
                .append("data").append(":").append(data).append("||")
                .toString();
    }
}
