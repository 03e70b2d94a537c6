package com.heytap.wearable.oms.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.TaskRunner
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Binds the OMS service for every client of the process and runs their requests against it, off
 * the main thread. Each client holds the binding from its creation until it releases it; the
 * binding also stays while node or message listeners are registered.
 */
internal class RequestDispatcher private constructor() : ServiceConnection {

    /**
     * Set only by create; null until the first client exists, and bind() does nothing while it is
     * null.
     */
    private var context: Context? = null

    /**
     * Number of clients holding the binding; reset to 0 whenever a different application context
     * takes over.
     */
    private var holds = 0

    /**
     * True from a successful bindService until unbind; guards against binding twice and tells a
     * late onServiceConnected whether it is still wanted.
     */
    private var binding = false

    private var service: IWearableService? = null

    /**
     * Requests that wait for the service to be bound.
     */
    private val waiting = ArrayList<PendingResultImpl<*>>()

    private val requestIds = AtomicInteger(0)

    /**
     * One daemon thread runs every request timeout, so a pending timer never keeps the process
     * alive.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, TAG).apply { isDaemon = true }
    }

    /**
     * Takes a hold on the binding for a client, and binds the service if it isn't yet. A binding
     * belongs to the application context it was made with.
     */
    @Synchronized
    fun create(context: Context): RequestDispatcher {
        // A null applicationContext falls back to the given context.
        val appContext = context.applicationContext ?: context
        // Compared by reference, so a new application context drops the old binding and its holds
        // before binding again.
        if (appContext !== this.context) {
            unbind()
            this.context = appContext
            ContextProxy.context = appContext
            holds = 0
        }
        holds++
        bind()
        return this
    }

    /**
     * Drops a client's hold; the service is unbound when no client holds it, no request waits for
     * it and no listener needs it.
     */
    @Synchronized
    fun release() {
        if (holds > 0) {
            holds--
        }
        // Waiting requests and registered listeners keep the binding even when the hold count is
        // 0.
        if (holds == 0 && waiting.isEmpty() && !WearableApiManager.hasListeners()) {
            unbind()
        }
    }

    /**
     * Runs the request once the service is bound. When the service can't be reached, or no result
     * comes in time, the result is the request's failed one with a status of CommonStatusCodes.
     */
    fun <R : Result> dispatch(request: ExecuteRequest<R>): PendingResult<R> {
        // Ids come from a shared counter, so the first request is 1.
        val pending = PendingResultImpl(request, requestIds.incrementAndGet())
        synchronized(this) {
            val bound = service
            // When bound, the request runs at once; otherwise it waits and bind() returns early if
            // a bind is already under way.
            if (bound != null) {
                execute(pending, bound)
            } else {
                waiting.add(pending)
                bind()
            }
        }
        // Every request gets a timeout, even one already executed. The warning is logged only when
        // setFailed reports true, so a request that already has its result stays quiet.
        timer.schedule({
            // Removing under the lock keeps a later onServiceConnected from running a request that
            // has already timed out.
            synchronized(this) {
                waiting.remove(pending)
            }
            if (pending.setFailed(CommonStatusCodes.API_TIMEOUT)) {
                // REQUEST_TIMEOUT is 10_000 ms, so 10 s after dispatch.
                Logger.w(TAG, "request ${pending.requestId} timed out")
            }
        }, REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
        return pending
    }

    private fun execute(pending: PendingResultImpl<*>, bound: IWearableService) {
        // Never null here: service and waiting requests only exist after create has set context.
        val appContext = context!!
        TaskRunner.run { pending.execute(appContext, bound) }
    }

    private fun bind() {
        val appContext = context
        if (binding || appContext == null) {
            return
        }
        val intent = Intent(ACTION_WEARABLE_SERVICE).setPackage(SERVICE_PACKAGE)
        // A false return and a SecurityException are both treated as a missing service.
        binding = try {
            appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            Logger.error(TAG, "bind() $e")
            false
        }
        if (!binding) {
            Logger.w(TAG, "bind() the OMS service is missing")
            // Called with the lock held from create or dispatch, as connectionFailed changes
            // waiting.
            connectionFailed(CommonStatusCodes.SERVICE_MISSING)
        }
    }

    private fun unbind() {
        if (binding) {
            // Cleared before unbindService so that a connection arriving afterwards is ignored in
            // onServiceConnected.
            binding = false
            service = null
            try {
                context?.unbindService(this)
            } catch (e: IllegalArgumentException) {
                Logger.w(TAG, "unbind() $e")
            }
        }
    }

    /**
     * Fails the waiting requests that ask to hear of a connection failure; the others keep waiting
     * for a later binding until they time out.
     */
    private fun connectionFailed(statusCode: Int) {
        // Filters into a copy first, so waiting is not changed while it is being iterated, and
        // results are set only after removal.
        val failed = waiting.filter { it.notifyConnectionFailed }
        waiting.removeAll(failed)
        failed.forEach { it.setFailed(statusCode) }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A null binder is handled like onNullBinding: unbind and fail the requests that asked for
        // it.
        if (binder == null) {
            onNullBinding(name)
            return
        }
        val bound = IWearableService.Stub.Proxy(binder)
        val appContext: Context
        synchronized(this) {
            // A connection arriving after unbind is dropped.
            if (!binding) {
                return
            }
            Logger.d(TAG, "onServiceConnected()")
            service = bound
            appContext = context!!
        }
        // The remote call runs outside the lock. The listener is registered before the waiting
        // requests run.
        WearableApiManager.register(appContext.packageName, bound)
        synchronized(this) {
            waiting.forEach { execute(it, bound) }
            waiting.clear()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.w(TAG, "onServiceDisconnected()")
        synchronized(this) {
            // binding stays true, so bind() will not rebind. Later requests wait for the system to
            // reconnect or time out.
            service = null
        }
    }

    @Synchronized
    override fun onBindingDied(name: ComponentName?) {
        Logger.w(TAG, "onBindingDied()")
        // Clears binding so the next dispatch or create binds afresh.
        unbind()
    }

    @Synchronized
    override fun onNullBinding(name: ComponentName?) {
        Logger.w(TAG, "onNullBinding()")
        unbind()
        connectionFailed(CommonStatusCodes.SERVICE_MISSING)
    }

    companion object {
        private const val TAG = "RequestDispatcher"

        private const val ACTION_WEARABLE_SERVICE = "com.heytap.wearable.oms.action.WEARABLE_SERVICE"

        private const val SERVICE_PACKAGE = "com.heytap.wearable.oms.service"

        private const val REQUEST_TIMEOUT = 10_000L

        /**
         * One dispatcher is shared by every client in the process.
         */
        val instance = RequestDispatcher()
    }
}
