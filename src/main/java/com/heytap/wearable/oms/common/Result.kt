package com.heytap.wearable.oms.common

/**
 * Every answer of an Oms call carries the Status of the operation that produced it.
 */
interface Result {
  /**
   * A failed call still gives a Result; its failure code is in this Status.
   */
  val status: Status
}
