/*
 * Adapts a bluetooth net proxy listener to a ValueObserver, casting each value to Boolean and
 * passing any non-null one to onChanged.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.CapabilityClient
import com.heytap.wearable.oms.core.ValueObserver

internal data class BluetoothNetProxyListenerProxy(
    private val listener: CapabilityClient.OnBluetoothNetProxyChangedListener
) : ValueObserver {

    override fun onValueChanged(t: Any?) {
        (t as Boolean?)?.let(listener::onChanged)
    }

    override fun toString(): String = "OnMessageReceivedListenerProxy(listener=$listener)"
}
