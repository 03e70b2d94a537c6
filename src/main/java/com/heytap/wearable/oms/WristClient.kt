package com.heytap.wearable.oms

/**
 * Client interface for recognizing whether the watch is worn or not.
 */
abstract class WristClient {
  /**
   * Request for a detection result of the watch is worn or not immediately.
   */
  abstract fun getRequestWristDetectionResult(): Boolean

  /**
   * Registers a listener for watch wearing detection events.
   */
  abstract fun registerWristDetectionListener(listener: OnWristDetectionListener2): Boolean

  /**
   * Unregisters a listener for the watch wearing detection events.
   */
  abstract fun unregisterWristDetectionListener(listener: OnWristDetectionListener2)

  /**
   * Listener notified when the watch wearing detection event changes.
   */
  interface OnWristDetectionListener2 {
    // Called with each new wearing detection event after the listener is registered.
    fun onWristDetectionEventChanged(event: WristDetectionEvent)
  }

  /**
   * Proxy class for Kotlin lambda.
   * @suppress
   */
  private data class OnWristDetectionListener2Proxy(
    private val block: (WristDetectionEvent) -> Unit
  ) : OnWristDetectionListener2 {
    /**
     * Because this is a data class wrapping the lambda, two proxies around the same lambda
     * instance compare equal, so unregistering with a fresh proxy can match the one registered
     * earlier.
     */
    override fun onWristDetectionEventChanged(event: WristDetectionEvent) {
      // Every event is forwarded unchanged to the wrapped lambda.
      block(event)
    }
  }

  /**
   * @suppress
   */
  @PublishedApi
  internal fun _addWristDetectionListener(block: (WristDetectionEvent) -> Unit) =
      registerWristDetectionListener(OnWristDetectionListener2Proxy(block))

  /**
   * @suppress
   */
  @PublishedApi
  internal fun _removeWristDetectionListener(block: (WristDetectionEvent) -> Unit) =
      unregisterWristDetectionListener(OnWristDetectionListener2Proxy(block))
}
