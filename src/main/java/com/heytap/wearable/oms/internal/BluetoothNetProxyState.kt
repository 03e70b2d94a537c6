/*
 * Mirrors the global setting bluetooth_net_proxy_on as an observable Boolean. A content observer
 * on the main looper calls refresh on each change. Both init and refresh read the setting on
 * TaskRunner and post true only when it equals 1.
 */
package com.heytap.wearable.oms.internal

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.heytap.wearable.oms.core.ObservableValue
import com.heytap.wearable.oms.core.TaskRunner

internal object BluetoothNetProxyState : ObservableValue<Boolean>() {

    /**
     * Runs on first access to the object, so ContextProxy.context must already be set or its
     * getter throws.
     */
    init {
        val uri = Settings.Global.getUriFor("bluetooth_net_proxy_on")
        ContextProxy.context.contentResolver.registerContentObserver(uri, false, object :
            ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                refresh()
            }
        })
        TaskRunner.run {
            // A missing setting falls back to 0, so the starting value is false.
            val on = Settings.Global.getInt(ContextProxy.context.contentResolver, "bluetooth_net_proxy_on", 0) == 1
            postValue(on, true)
        }
    }

    private fun refresh() {
        TaskRunner.run {
            val on = Settings.Global.getInt(ContextProxy.context.contentResolver, "bluetooth_net_proxy_on", 0) == 1
            postValue(on, true)
        }
    }
}
