/*
 * Adapts a node listener to a ValueObserver, routing each non-null node by its status: a
 * successful status calls onPeerConnected, and any other status calls onPeerDisconnected.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.NodeClient
import com.heytap.wearable.oms.core.ValueObserver

internal data class NodeListenerProxy(private val listener: NodeClient.OnNodeChangedListener) :
    ValueObserver {

    /**
     * A null value is dropped, and a value of any other type throws ClassCastException.
     */
    override fun onValueChanged(t: Any?) {
        (t as NodeParcelable?)?.let {
            if (it.status.isSuccess) {
                listener.onPeerConnected(it)
            } else {
                listener.onPeerDisconnected(it)
            }
        }
    }

    override fun toString(): String = "OnNodeChangedListenerProxy(listener=$listener)"
}
