package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

interface CapabilityOmsVersion : Result {
    /**
     * The OMS version of this side, and of the target node (-1 when unknown).
     */
    val selfVersion: Int
    /**
     * A status-only CapabilityOmsVersionParcelable carries 0 here, not -1.
     */
    val targetVersion: Int
}
