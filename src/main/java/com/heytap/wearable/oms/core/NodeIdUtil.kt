package com.heytap.wearable.oms.core

/**
 * Shortens a node id for logs, so that a whole id never appears there.
 */
object NodeIdUtil {

    fun format(id: String?): String {
        if (id.isNullOrEmpty()) {
            // Null and empty ids both log as the word null, unmasked.
            return "null"
        }
        // Ids of up to four characters are masked whole; longer ones keep their first and last two.
        return if (id.length <= 4) "****" else id.take(2) + "****" + id.takeLast(2)
    }
}
