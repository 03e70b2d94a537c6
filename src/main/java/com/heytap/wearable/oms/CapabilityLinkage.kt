package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

/**
 * The answer to a linkage capability query, with its Status from Result.
 */
interface CapabilityLinkage : Result {
    /**
     * The phone linkage capacity: 1 or 2, 0 when unknown.
     */
    val type: Int
}
