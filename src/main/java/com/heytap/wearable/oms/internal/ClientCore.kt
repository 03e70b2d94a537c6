/*
 * ClientCore holds a client's context, looper and log tag, and passes its work to a
 * RequestDispatcher built from the context. execute wraps a service call and a failed-result
 * builder in an ExecuteRequest bound to the looper, and the dispatcher hands back a PendingResult.
 * release forwards to the same dispatcher. ClientSettings takes its looper from its builder, which
 * keeps the main looper unless setLooper is called.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import java.util.concurrent.atomic.AtomicInteger

class ClientCore {

    companion object {
        /**
         * Shared by every ClientCore in the process and counted from 1, so the first
         * SportClientImpl gets the tag "SportClient #1" and the next one "SportClient #2".
         */
        private val instanceCounter = AtomicInteger(0)
    }

    private val dispatcher: RequestDispatcher

    val context: Context

    val looper: Looper

    val tag: String

    constructor(context: Context, settings: ClientSettings, impl: Any) {
        this.context = context
        this.looper = settings.looper
        // tag is the superclass name of the client plus a running instance number
        this.tag = impl::class.java.superclass?.let {
            it.simpleName + " #" + instanceCounter.incrementAndGet()
        } ?: throw RuntimeException("impl has not superclass")
        dispatcher = RequestDispatcher.instance.create(context)
        Logger.log(tag, "init(), looper = ${if (looper == Looper.getMainLooper()) "main" else "self"}")
    }

    fun release() {
        dispatcher.release()
    }

    fun <R: Result> execute(
        execute: (Context, Int, IWearableService) -> R,
        fail: (Int, Status) -> R,
        notifyConnectionFailed: Boolean = false
    ): PendingResult<R> {
        // The fail lambda has the same result type as execute, so the caller gets a
        // PendingResult<R> whichever path the dispatcher takes; notifyConnectionFailed is false
        // unless the caller sets it.
        return dispatcher.dispatch(ExecuteRequest(looper, execute, fail, notifyConnectionFailed))
    }

    class ClientSettings(builder: ClientSettingsBuilder) {

        val looper: Looper

        init {
            this.looper = builder.looper
        }

        class ClientSettingsBuilder {

            var looper: Looper = Looper.getMainLooper()
                private set

            fun setLooper(looper: Looper): ClientSettingsBuilder {
                this.looper = looper
                return this
            }

            fun build(): ClientSettings = ClientSettings(this)
        }
    }
}
