package com.hihonor.mcs.fitness.wear.service;

/**
 * Receives the answers the health service sends for a posted command.
 */
public interface DeviceCallback {
    /**
     * type is a code or an item bit, and result is the answer's text.
     */
    void onCallback(int type, String result);

    /**
     * Also gives the device the command was posted to; callbacks that need it override this.
     */
    default void onCallback(String deviceId, int type, String result) {
        onCallback(type, result);
    }
}
