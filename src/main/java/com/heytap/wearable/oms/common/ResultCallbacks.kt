package com.heytap.wearable.oms.common

/**
 * A pre-defined callback helper class that implements the [.onResult] method:
 *
 * *
 *
 * If the passed-in result is success, calling [.onSuccess];
 *
 * *
 *
 * If the passed-in result is fail, calling [.onFailure];
 */
abstract class ResultCallbacks<R : Result> : ResultCallback<R> {
  /**
   * Returns the valid status info for the success call.
   */
  abstract fun onSuccess(result: R)

  /**
   * Returns the error status info for the fail call.
   * @param status the status code indicates the operation result.
   */
  abstract fun onFailure(status: Status)

  /**
   * Result callback that must be implemented to get a result.
   */
  override fun onResult(result: R) {
    // Success is decided only by the status code being SUCCESS; any other code, including ones
    // this library does not name, goes to onFailure.
    val status = result.status
    if (status.isSuccess) {
      // The whole result is passed on success, while failure gets only its Status.
      onSuccess(result)
    } else {
      // The result object itself is not handed to onFailure.
      onFailure(status)
    }
  }
}
