package com.hihonor.mcs.fitness.wear.service;

import com.hihonor.mcs.fitness.wear.common.WearKitErrorCode;

/**
 * Failure of a wear kit call, carrying one of the codes of WearKitErrorCode or a code the health
 * service returned.
 */
public class WearKitException extends RuntimeException {
    private final int errorCode;

    public WearKitException(int errorCode) {
        // Code 3, for example, gives the message "3: permission not granted".
        super(errorCode + ": " + WearKitErrorCode.getErrorMsgFromCode(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * An IllegalStateException out of a service call means the call could not be carried out, so
     * it becomes an internal error that keeps the original as its cause.
     */
    public static WearKitException convertIllegalStateException(IllegalStateException ex) {
        WearKitException exception = new WearKitException(1);
        // Allowed because the constructor set no cause, and initCause works only once.
        exception.initCause(ex);
        return exception;
    }
}
