/*
 * Receives activity data events from the wear data channel, decodes the daily totals from their
 * protobuf payload and delivers them to a SportClient listener on the looper given at
 * construction. Parsing runs on whichever thread calls onDataChanged. The totals are copied into
 * one shared DailyActivityEventHolder, and the listener is called, only inside a Runnable posted
 * to that looper, so the holder is written and read on the looper thread.
 */
package com.heytap.wearable.oms.core

import android.app.wear.DataEvent
import android.app.wear.DataEventListener
import android.app.wear.MessageType
import android.os.Handler
import android.os.Looper
import com.google.protobuf.InvalidProtocolBufferException
import com.heytap.wearable.oms.Proto
import com.heytap.wearable.oms.SportClient
import com.heytap.wearable.oms.SportDailyActivityEvent

class DailyActivityDataListener(looper: Looper,private val listener: SportClient.OnDailyActivityChangedListener) : DataEventListener {

    private val handler = Handler(looper)

    /**
     * One instance is reused for every delivery, so a listener that keeps the reference sees it
     * overwritten by the next posted update.
     */
    private val event = DailyActivityEventHolder()

    /**
     * Mutable SportDailyActivityEvent whose setters are called only from the posted Runnable; each
     * total reads 0 until the first decoded response is applied.
     */
    private class DailyActivityEventHolder : SportDailyActivityEvent {
        private var calorieValue = 0
        private var stepValue = 0
        private var distanceValue = 0
        private var floorValue = 0
        private var exerciseValue = 0

        fun setCalorie(calorie:Int){
            calorieValue = calorie
        }

        fun setStep(step:Int){
            stepValue = step
        }

        fun setDistance(distance:Int){
            distanceValue = distance
        }

        fun setFloor(floor:Int){
            floorValue = floor
        }

        fun setExercise(exercise:Int){
            exerciseValue = exercise
        }
        override val calorie: Int get() {
            return calorieValue
        }

        override val step: Int get() {
            return stepValue
        }

        override val distance: Int get() {
            return distanceValue
        }

        override val floor: Int get() {
            return floorValue
        }

        override val exercise: Int get() {
            return exerciseValue
        }

    }

    override fun onDataChanged(dataEvent: DataEvent?) {
        if (dataEvent == null) {
            Logger.debug(TAG, "onDataChanged() return")
            return
        }
        val msgType = dataEvent.msgType
        // Every message type other than the data response triggers EventDispatcher.refresh(),
        // including EventDispatcher.MSG_MCU_ACTIVITY_DATA_CHANGED and the types that are then
        // ignored below.
        if (msgType != MessageType.MSG_MCU_ACTIVITY_DATA_RESPONSE) {
            EventDispatcher.refresh()
        }
        when (msgType) {
            MessageType.MSG_MCU_ACTIVITY_DATA_RESPONSE, EventDispatcher.MSG_MCU_ACTIVITY_DATA_CHANGED -> {
                try {
                    // Decoding happens before posting, so a malformed payload is caught here and
                    // nothing is posted or delivered.
                    val response = Proto.HealthTotalResponse.parseFrom(dataEvent.values)
                    handler.post(object : Runnable{
                        override fun run() {
                            event.setCalorie(response.totalCalorie)
                            event.setStep(response.totalStep)
                            event.setDistance(response.totalDistance)
                            event.setFloor(response.totalFloor)
                            event.setExercise(response.totalExercise)
                            listener.onDailyActivityChanged(event)
                        }

                    })
                } catch (e: InvalidProtocolBufferException) {
                    Logger.error(TAG, "onDataChanged() ${e.message}")
                }
            }else -> Logger.debug(TAG, "onDataChanged() return")
        }
    }
}


private const val TAG = "ContentValues"
