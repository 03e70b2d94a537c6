package com.heytap.wearable.oms

/**
 * A message sent by the watch: the path it was sent to, its payload and the node it came from.
 */
interface MessageEvent {
    val requestId: Int
    val path: String
    /**
     * May be null, since sendMessage accepts a null byte array.
     */
    val data: ByteArray?
    val sourceNodeId: String
}
