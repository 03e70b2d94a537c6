/*
 * Sleep data bytes from a start time, with the call's Status.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

interface SportSleepData : Result {
    val startTime: Int
    val sleepData: ByteArray?
}
