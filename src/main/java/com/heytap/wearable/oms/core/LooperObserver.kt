package com.heytap.wearable.oms.core

import android.os.Handler
import android.os.Looper

/**
 * An observer together with the looper it is called on. Data class equality on both lets a fresh
 * wrapper of the same listener remove the one added earlier.
 */
data class LooperObserver(val looper: Looper, val observer: ValueObserver) {

    /**
     * Not a constructor property, so data class equality ignores the handler.
     */
    private val handler = Handler(looper)

    fun post(value: Any?) {
        handler.post { observer.onValueChanged(value) }
    }
}
