/*
 * Receives the result code of a request to cancel a file transfer.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

public interface CancelFileTransferCallBack {
    void onCancelFileTransferResult(int resultCode);
}
