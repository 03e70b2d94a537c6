package com.heytap.wearable.oms.common

/**
 * Receives the result of a PendingResult on the looper of the client that made the call.
 */
fun interface ResultCallback<R : Result> {
  /**
   * Called at most once per PendingResult, because the callback is cleared after delivery.
   */
  fun onResult(result: R)
}
