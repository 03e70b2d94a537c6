package com.heytap.wearable.oms

/**
 * A watch reached through the OMS service, known by its node id.
 */
interface Node {
    /**
     * Passed as nodeId to the service calls; NodeIdUtil.format masks it for logs.
     */
    val id: String
}
