/*
 * Lookup table from wear kit error codes to short messages. The map is filled once in a static
 * initializer, and afterwards only getErrorMsgFromCode reads it. WearKitException builds its
 * message from the code and this text, for example "3: permission not granted".
 */
package com.hihonor.mcs.fitness.wear.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The error codes of the wear kit and their messages.
 */
public class WearKitErrorCode {
    /**
     * Written only during class initialization, which finishes before any other thread can use the
     * class, so later reads need no locking.
     */
    private static final Map<Integer, String> ERROR_MESSAGES = new HashMap<>();

    static {
        // Codes are sparse: 4, 7, 9, 10, 12, 18, 19, 23 to 400, 405 to 500 and anything above 501
        // have no entry.
        ERROR_MESSAGES.put(1, "internal error");
        ERROR_MESSAGES.put(2, "health service not installed");
        ERROR_MESSAGES.put(3, "permission not granted");
        ERROR_MESSAGES.put(5, "invalid argument");
        ERROR_MESSAGES.put(6, "health service not connected");
        ERROR_MESSAGES.put(8, "result cannot be parsed");
        ERROR_MESSAGES.put(11, "file transfer error");
        ERROR_MESSAGES.put(13, "monitor command failed");
        ERROR_MESSAGES.put(14, "device does not support this capability");
        ERROR_MESSAGES.put(15, "health service version too low");
        ERROR_MESSAGES.put(16, "binding the health service failed");
        ERROR_MESSAGES.put(17, "device not connected");
        ERROR_MESSAGES.put(20, "binding the health service timed out");
        ERROR_MESSAGES.put(21, "binding already in progress");
        ERROR_MESSAGES.put(22, "too many requests");
        ERROR_MESSAGES.put(401, "monitor item cannot be queried");
        ERROR_MESSAGES.put(402, "monitor item cannot be registered");
        ERROR_MESSAGES.put(403, "data format error");
        ERROR_MESSAGES.put(404, "monitor callback registration failed");
        ERROR_MESSAGES.put(501, "device query failed");
    }

    /**
     * The message of a wear kit code, or an empty string for a code the kit does not know.
     */
    public static String getErrorMsgFromCode(int errorCode) {
        // The int is boxed for the lookup; a code with no entry, such as 4, gives null here and an
        // empty string below.
        String message = ERROR_MESSAGES.get(errorCode);
        return message == null ? "" : message;
    }
}
