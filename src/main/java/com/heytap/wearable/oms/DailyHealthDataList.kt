/*
 * Daily health records returned by one call, with its Status.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.internal.DailyHealthDataParcelable

interface DailyHealthDataList : Result {
    val dailyHealthDataList: List<DailyHealthDataParcelable>
}
