package com.heytap.wearable.oms.internal

import android.app.wear.McuManager
import android.content.Context
import com.heytap.wearable.oms.WristClient
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.WristDetectionCallback2

/**
 * Reads the watch's wearing detection from its MCU. Each registered listener is wrapped in a
 * WristDetectionCallback2 on the client's looper, kept here so that unregister removes that one.
 */
internal class WristClientImpl(
    context: Context,
    settings: ClientCore.ClientSettings
) : WristClient() {

    private val core = ClientCore(context, settings, this)

    private val callbacks = HashMap<OnWristDetectionListener2, WristDetectionCallback2>()

    init {
        // Runs for every client created, before any MCU call.
        McuManager.GlobalInit(context, 0)
    }

    /**
     * Asks the MCU for a result, which reaches the registered listeners; false when it can't ask.
     */
    override fun getRequestWristDetectionResult(): Boolean {
        Logger.log(core.tag, "getRequestWristDetectionResult()")
        // False when the MCU manager is unavailable.
        return McuManager.getInstance()?.requestWristDetectionResult() ?: false
    }

    override fun registerWristDetectionListener(listener: OnWristDetectionListener2): Boolean {
        Logger.log(core.tag, "registerWristDetectionListener()")
        // Results reach the listener on the client's looper.
        val callback = WristDetectionCallback2(core.looper, listener)
        val registered = McuManager.getInstance()?.registerWristDetectionCallback(callback) ?: false
        // Only a successful registration is stored, so unregistering a listener that failed to
        // register makes no MCU call.
        if (registered) {
            synchronized(callbacks) {
                // Registering the same listener again replaces the stored wrapper, so unregister
                // removes only the latest one.
                callbacks[listener] = callback
            }
        }
        return registered
    }

    override fun unregisterWristDetectionListener(listener: OnWristDetectionListener2) {
        Logger.log(core.tag, "unregisterWristDetectionListener()")
        // An unknown listener returns before the MCU is called.
        val callback = synchronized(callbacks) { callbacks.remove(listener) } ?: return
        McuManager.getInstance()?.unregisterWristDetectionCallback(callback)
    }
}
