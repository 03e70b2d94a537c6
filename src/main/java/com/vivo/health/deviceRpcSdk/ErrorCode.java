/*
 * Lists the numeric result codes of the RPC layer with Chinese display names and maps a raw code
 * back to its constant, falling back to UNKNOWN (-1) for any unlisted value.
 */
package com.vivo.health.deviceRpcSdk;

public enum ErrorCode {
    SUCCESS(0, "SUCCESS"),
    NO_ACTION_OP(1, "没有相关操作"),
    DATA_ERROR(2, "数据解析错误"),
    DEVICE_MSG_ERROR(3, "请求设备数据异常"),
    DEVICE_DISCONNECT(4, "设备断开"),
    DEVICE_DATA_TIMEOUT(5, "请求设备数据超时"),
    DEVICE_NOT_EXIST(6, "设备不存在"),
    REQUEST_TIMEOUT(7, "请求超时"),
    NO_BUSINESS(8, "功能不存在"),
    NO_PERMISSTION(9, "权限拒绝"),
    UNKNOWN(-1, "未知错误");

    private int    errorCode;

    private String name;

    private ErrorCode(int errorCode, String name) {
        this.errorCode = errorCode;
        this.name = name;
    }

    /**
     * Linear scan over values(); e.g. 9 yields NO_PERMISSTION, while 42 matches nothing and yields
     * UNKNOWN.
     */
    public static ErrorCode getErrorCode(int errorCode) {
        ErrorCode[] errorCodes = values();
        for (int i = 0, N = errorCodes.length; i < N; i++) {
            if (errorCodes[i].errorCode == errorCode) {
                return errorCodes[i];
            }
        }

        return UNKNOWN;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Shows the display name, not the numeric code.
        return "ErrorCode:" + name;
    }
}
