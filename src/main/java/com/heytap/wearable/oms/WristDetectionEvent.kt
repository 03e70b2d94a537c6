package com.heytap.wearable.oms

/**
 * A wearing detection result of the watch, as the MCU reports it.
 */
interface WristDetectionEvent {
    /**
     * A plain int as the MCU reports it, with no enum around it.
     */
    fun getResult(): Int
}
