/*
 * Adapts MCU sensor callbacks into heart rate updates for a SportClient listener, acting only on
 * sensors whose type equals HEART_RATE_SENSOR_TYPE. Interval changes from config callbacks and
 * each reading are both applied to one shared HeartRateEventHolder inside Runnables posted to the
 * given looper, so they reach the holder in posting order. The interval starts at the constructor
 * argument and keeps it until a matching config change is processed.
 */
package com.heytap.wearable.oms.core

import android.app.wear.sensor.McuSensor
import android.app.wear.sensor.McuSensorConfig
import android.app.wear.sensor.McuSensorEvent
import android.app.wear.sensor.McuSensorEventListener
import android.os.Handler
import android.os.Looper
import com.heytap.wearable.oms.SportClient
import com.heytap.wearable.oms.SportHearRateEvent

class HeartRateDataListener(
        looper: Looper,
        interval: Int,
        private val listener: SportClient.OnHeartRateChangedListener2) : McuSensorEventListener {

    private val handler = Handler(looper)

    private val event = HeartRateEventHolder()

    init {
        event.setInterval(interval)
    }

    private class HeartRateEventHolder : SportHearRateEvent{
        private var valueValue = 0f
        private var accuracyValue = 0f
        private var stateValue = 0
        private var intervalValue = 0

        fun setValue(value:Float){
            valueValue = value
        }

        fun setAccuracy(accuracy:Float){
            accuracyValue = accuracy
        }

        fun setState(state:Int){
            stateValue = state
        }

        fun setInterval(interval:Int){
            intervalValue = interval
        }

        override val value: Float get() {
            return valueValue
        }

        override val accuracy: Float get() {
            return accuracyValue
        }

        override val state: Int get() {
            return stateValue
        }

        override val interval: Int get() {
            return intervalValue
        }

    }

    override fun onSensorConfigChanged(sensor: McuSensor?, config: McuSensorConfig?) {
        // A null sensor falls back to type 0, which does not match HEART_RATE_SENSOR_TYPE, so its
        // config is ignored.
        if (config != null && (sensor?.type ?: 0) == HEART_RATE_SENSOR_TYPE) {
            handler.post(object :Runnable{
                override fun run() {
                    event.setInterval(config.interval)
                }

            })
        }
    }

    override fun onSensorEventRecieved(sensorEvent: McuSensorEvent?) {
        if (sensorEvent == null) {
            return
        }
        if ((sensorEvent.sensor?.type ?: 0) == HEART_RATE_SENSOR_TYPE) {
            handler.post(object:Runnable{
                override fun run() {
                    // The values array is read only when the Runnable runs and must hold at least
                    // three entries: reading, accuracy, then a state that toInt truncates toward
                    // zero, e.g. 2.7f becomes 2.
                    event.setValue(sensorEvent.values[0])
                    event.setAccuracy(sensorEvent.values[1])
                    event.setState(sensorEvent.values[2].toInt())
                    listener.onHeartRateEventChanged(event)
                }

            })

        }
    }

}

private const val HEART_RATE_SENSOR_TYPE = 1
