/*
 * Bridges app sport listeners to the watch's MCU and MCU sensor services. initialize must run
 * first: it keeps the context that addHeartRateListener needs and initializes McuManager. Each add
 * call wraps the client listener, registers the wrapper and records the pair in a map. That map
 * blocks duplicate adds and lets the matching remove call find and unregister the same wrapper.
 * initialize and the add and remove methods are synchronized on the object, so they don't change
 * the maps concurrently.
 */
package com.heytap.wearable.oms.core

import android.app.wear.McuManager
import android.app.wear.MessageType
import android.app.wear.sensor.McuSensorManager
import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.Proto
import com.heytap.wearable.oms.SportClient

/**
 * Connects the sport listeners with the watch: daily activity listeners with the MCU's activity
 * messages, heart-rate listeners with the heart-rate sensor. Each client listener is kept with its
 * wrapper, so that removing it unregisters that wrapper.
 */
object EventDispatcher {

    private const val TAG = "EventDispatcher"

    /**
     * The MCU sends this message when the day's activity changed; 321 answers a totals request.
     */
    internal const val MSG_MCU_ACTIVITY_DATA_CHANGED = 335

    private const val MSG_MCU_ACTIVITY_DATA_REQUEST = 320

    private const val HEART_RATE_SENSOR_TYPE = 1

    /**
     * Null until initialize; addHeartRateListener and removeHeartRateListener get the sensor
     * service through it.
     */
    private var context: Context? = null

    private val dailyActivityListeners = HashMap<SportClient.OnDailyActivityChangedListener, DailyActivityDataListener>()

    private val heartRateListeners = HashMap<SportClient.OnHeartRateChangedListener2, HeartRateDataListener>()

    /**
     * Only the first call counts.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (this.context == null) {
            // Falls back to the given context only when it has no application context.
            this.context = context.applicationContext ?: context
            McuManager.GlobalInit(context, 0)
        }
    }

    @Synchronized
    fun addDailyActivityListener(looper: Looper, listener: SportClient.OnDailyActivityChangedListener) {
        val mcuManager = McuManager.getInstance()
        // A second add of the same listener is ignored, and the first wrapper stays registered.
        if (mcuManager == null || dailyActivityListeners.containsKey(listener)) {
            Logger.w(TAG, "addDailyActivityListener() not added")
            return
        }
        val dataListener = DailyActivityDataListener(looper, listener)
        // The one wrapper takes both the totals responses and the change messages.
        mcuManager.registerListener(dataListener, MessageType.MSG_MCU_ACTIVITY_DATA_RESPONSE)
        mcuManager.registerListener(dataListener, MSG_MCU_ACTIVITY_DATA_CHANGED)
        dailyActivityListeners[listener] = dataListener
    }

    @Synchronized
    fun removeDailyActivityListener(listener: SportClient.OnDailyActivityChangedListener) {
        // The entry is dropped even when no McuManager is available to unregister from.
        val dataListener = dailyActivityListeners.remove(listener) ?: return
        McuManager.getInstance()?.run {
            unregisterListener(dataListener, MessageType.MSG_MCU_ACTIVITY_DATA_RESPONSE)
            unregisterListener(dataListener, MSG_MCU_ACTIVITY_DATA_CHANGED)
        }
    }

    /**
     * Asks the MCU for the day's totals; they come back as a HealthTotalResponse in a 321 message.
     */
    fun flushDailyActivityData() {
        // A request built with no fields set.
        val request = Proto.HealthTotalRequest.newBuilder().build()
        val sent = McuManager.getInstance()?.sendMessageToMcu(MSG_MCU_ACTIVITY_DATA_REQUEST, request.toByteArray())
        Logger.d(TAG, "flushDailyActivityData(), sent = $sent")
    }

    fun refresh() {
        flushDailyActivityData()
    }

    @Synchronized
    fun addHeartRateListener(looper: Looper, listener: SportClient.OnHeartRateChangedListener2, interval: Int) {
        val sensorManager = context?.getSystemService(McuSensorManager.MCU_SENSOR_SERVICE) as McuSensorManager?
        val sensor = sensorManager?.getDefaultSensor(HEART_RATE_SENSOR_TYPE)
        // Without initialize, context is null, so the service and the sensor are null and nothing
        // is added.
        if (sensorManager == null || sensor == null || heartRateListeners.containsKey(listener)) {
            Logger.w(TAG, "addHeartRateListener() not added")
            return
        }
        val dataListener = HeartRateDataListener(looper, interval, listener)
        if (sensorManager.registerListener(dataListener, sensor, interval)) {
            // Recorded only when registration succeeds, so a failed add can be retried.
            heartRateListeners[listener] = dataListener
        }
    }

    @Synchronized
    fun removeHeartRateListener(listener: SportClient.OnHeartRateChangedListener2) {
        val dataListener = heartRateListeners.remove(listener) ?: return
        (context?.getSystemService(McuSensorManager.MCU_SENSOR_SERVICE) as McuSensorManager?)?.unregisterListener(dataListener)
    }
}
