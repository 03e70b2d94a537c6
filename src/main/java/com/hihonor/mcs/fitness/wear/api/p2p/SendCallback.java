/*
 * Reports a send's final result code and its progress along the way.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(int progress);
}
