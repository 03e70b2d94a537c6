/*
 * Builds reply messages: the Builder gathers action, data, result code, seqId and package names,
 * and the constructor copies them while setting type to Constant.ProcessDataType.Response whatever
 * the builder holds. The code field carries the outcome, for example ErrorCode.SUCCESS from
 * Util.responseData. seqId must match the request being answered so the caller can pair them.
 */
package com.vivo.health.deviceRpcSdk.data;

import com.vivo.health.deviceRpcSdk.Constant;

/**
 * 返回实体
 */
public class Response extends Message {

    public Response(Builder builder) {
        seqId = builder.seqId;
        action = builder.action;
        modelVersion = builder.modelVersion;
        // data is copied as given, so an error response built without data() keeps null here.
        data = builder.data;
        code = builder.code;
        type = Constant.ProcessDataType.Response;
        originPkgName = builder.originPkgName;
        pkgName = builder.pkgName;
    }

    public int getCode() {
        return code;
    }

    private int code;


    public static class Builder {
        public String action;
        public String data;
        public int code;
        public int modelVersion = Constant.MODEL_VERSION;
        public long seqId;
        public String pkgName;
        public String originPkgName;

        public Builder() {
        }

        /**
         * This overload only stores the action and returns the builder for chaining; the
         * no-argument build() creates the Response.
         */
        public Builder build(String action) {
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

        public Response build() {
            return new Response(this);
        }
    }

    @Override
    public String toString() {
        // Prints code but not originPkgName, unlike the request and notification forms.
        return new StringBuffer("Response:")
                .append("seqId").append(":").append(seqId).append("||")
                .append("action").append(":").append(action).append("||")
                .append("modelVersion").append(":").append(modelVersion).append("||")
                .append("pkgName").append(":").append(pkgName).append("||")
                .append("code").append(":").append(code).append("||")
                .append("data").append(":").append(data).append("||")
                .toString();
    }
}
