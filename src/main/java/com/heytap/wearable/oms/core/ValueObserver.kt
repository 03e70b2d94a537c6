package com.heytap.wearable.oms.core

/**
 * Receives each new value of an ObservableValue.
 */
interface ValueObserver {
    /**
     * Called on the observer's looper through LooperObserver; t is the merged value.
     */
    fun onValueChanged(t: Any?)
}
