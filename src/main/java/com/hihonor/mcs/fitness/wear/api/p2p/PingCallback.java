/*
 * Receives the result code of a ping sent to a device.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

public interface PingCallback {
    void onPingResult(int resultCode);
}
