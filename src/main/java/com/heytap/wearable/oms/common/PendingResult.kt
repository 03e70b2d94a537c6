package com.heytap.wearable.oms.common

import java.util.concurrent.TimeUnit

/**
 * Asynchronous task result for Oms operations that are handled asynchronously.
 */
abstract class PendingResult<R : Result> {
  /**
   * Callback invoked on complete.
   */
  fun interface StatusListener {
    /**
     * Receives only the Status of the finished task, not the full result.
     */
    fun onComplete(status: Status)
  }

  /**
   * Blocks until the task is completed and returns the result.
   */
  abstract fun await(): R

  /**
   * Blocks until the task is completed or the timeout expires.
   *
   * @param timeout the length of time to wait before giving up
   * @param unit the units for timeout
   * @return the Result for the task
   */
  abstract fun await(timeout: Long, unit: TimeUnit): R

  /**
   * Sets a listener that will be called on completion and return the result.
   *
   * @param statusListener the listener
   */
  abstract fun addStatusListener(statusListener: StatusListener)

  /**
   * Sets a listener that will be called on completion and return the result.
   */
  abstract fun setResultCallback(resultCallback: ResultCallback<R>?)

  /**
   * Sets a listener that will be called when the result is completed and return the result.
   *
   * @param timeout the length of time to wait
   * @param unit the units for timeout
   */
  abstract fun setResultCallback(
    resultCallback: ResultCallback<R>?,
    timeout: Long, unit: TimeUnit
  )

  // Kotlin functional interface proxy support.
  /**
   * @suppress
   */
  @Suppress("UNCHECKED_CAST")
  @PublishedApi internal fun _setResultCallback(block: (R) -> Unit) =
      setResultCallback(ResultCallback { block(it as R) })

  /**
   * @suppress
   */
  @Suppress("UNCHECKED_CAST")
  @JvmName("_setResultCallback_2")
  @PublishedApi internal fun _setResultCallback(timeout: Long, unit: TimeUnit, block: (R) -> Unit) =
      setResultCallback(ResultCallback { block(it as R) }, timeout, unit)

  /**
   * @suppress
   */
  @PublishedApi internal fun _addStatusListener(block: (Status) -> Unit) =
      addStatusListener(StatusListener(block))
}
