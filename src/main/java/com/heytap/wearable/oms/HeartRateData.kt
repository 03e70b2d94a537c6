/*
 * One heart-rate reading and its timestamp, with the call's Status.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

interface HeartRateData : Result {
    val timestamp: Int
    val heartRate: Int
}
