package com.hihonor.mcs.fitness.wear.service;

/**
 * A health service answer: {"errorCode": ..., "data": ...}. 100000 means success. The data keeps
 * its JSON form, so an object or array gives JSON text again from toString().
 */
public class Response {
    private int errorCode;
    /**
     * Typed Object because the JSON may hold an object, an array or a plain value here.
     */
    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Only exactly 100000 is success, so 0 is a failure.
        return errorCode == 100000;
    }
}
