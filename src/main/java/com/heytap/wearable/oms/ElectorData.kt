package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

/**
 * One ECG measurement; every field is null when the service has none.
 */
interface ElectorData : Result {
    /**
     * Callers check each field for null; none of them has a default value.
     */
    val ecgId: String?
    val startTime: Int?
    val endTime: Int?
    val duration: Int?
    val hand: Int?
    val measureType: Int?
    val avgHeartRate: Int?
    val gain: Float?
    val heartRateData: IntArray?
    val ecgData: IntArray?
}
