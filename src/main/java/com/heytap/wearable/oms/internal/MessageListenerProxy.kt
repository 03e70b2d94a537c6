/*
 * Adapts a message listener to a ValueObserver, forwarding each non-null MessageEventParcelable to
 * onMessageReceived and dropping null values.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.MessageClient
import com.heytap.wearable.oms.core.ValueObserver

internal data class MessageListenerProxy(private val listener: MessageClient.OnMessageReceivedListener) :
    ValueObserver {

    /**
     * A value of any other type makes the cast throw ClassCastException.
     */
    override fun onValueChanged(t: Any?) {
        (t as MessageEventParcelable?)?.let {
            listener.onMessageReceived(it)
        }
    }

    override fun toString(): String = "OnMessageReceivedListenerProxy(listener=$listener)"
}
