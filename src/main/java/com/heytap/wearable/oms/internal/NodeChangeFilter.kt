package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.NodeIdUtil
import com.heytap.wearable.oms.core.ObservableValue

internal object NodeChangeFilter : ObservableValue<NodeParcelable>() {
    // A new node without an id is replaced by the previous node's id with status code 6.
    override fun merge(old: Any?, new: Any?): NodeParcelable? {
        old as NodeParcelable?
        new as NodeParcelable?
        val node =
            if (new != null && !new.id.isNullOrEmpty()) {
                new
            } else {
                // Throws if no previous node exists and the new one lacks an id.
                NodeParcelable(old!!.id, Status(CommonStatusCodes.NODE_NOT_CONNECTED))
            }
        Logger.d("NodeListener", "notifyNodeChanged(), id = ${NodeIdUtil.format(node.id)}, result = ${node.status.statusMessage}")
        return node
    }

    // Two nodes count as the same while their success state matches.
    override fun isSame(t1: Any?, t2: Any?): Boolean {
        // Changes that keep the same success state are treated as duplicates, so only
        // connect/disconnect flips notify; null counts as not successful.
        return ((t1 as NodeParcelable?)?.status?.isSuccess ?: false) ==
            ((t2 as NodeParcelable?)?.status?.isSuccess ?: false)
    }
}
