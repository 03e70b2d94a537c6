/*
 * Relays wrist detection results to a WristClient listener on the given looper. Each result is
 * written into a single reused WristDetectionEventHolder inside a posted Runnable, so the listener
 * always receives the same object, whose result is 0 before the first callback.
 */
package com.heytap.wearable.oms.core

import android.app.wear.callbacks.WristDetectionResultCallback
import android.os.Handler
import android.os.Looper
import com.heytap.wearable.oms.WristClient
import com.heytap.wearable.oms.WristDetectionEvent

class WristDetectionCallback2(
        looper: Looper,
        private val listener: WristClient.OnWristDetectionListener2) : WristDetectionResultCallback() {

    private val handler = Handler(looper)

    private val event = WristDetectionEventHolder()

    private class WristDetectionEventHolder : WristDetectionEvent {
        private var result = 0

        fun setResult(res:Int){
            result = res
        }
        override fun getResult(): Int {
            return result
        }

    }

    override fun onWristDetectionResultResponse(result: Int) {
        handler.post(object:Runnable{
            override fun run() {
                event.setResult(result)
                listener.onWristDetectionEventChanged(event)
            }

        })
    }

}
