/*
 * Holds a capability type code together with its status, with data class value equality.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.CapabilityLinkage
import com.heytap.wearable.oms.common.Status

internal data class CapabilityLinkageImpl(
    override val type: Int,
    override val status: Status
) : CapabilityLinkage
