/*
 * Holds the single result of one request and hands it out. The result comes from execute, from
 * setFailed on a timeout or interrupt, or from a direct setResult, and only the first is kept.
 * Keeping it opens the latch that await blocks on and posts deliver to the request's looper.
 * There, the status listeners and then the callback each get the result once.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Handler
import android.os.RemoteException
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.ResultCallback
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The PendingResult of one ExecuteRequest. The first result set wins; callbacks and status
 * listeners get it on the request's looper, each once.
 */
internal class PendingResultImpl<R : Result>(
    private val request: ExecuteRequest<R>,
    val requestId: Int
) : PendingResult<R>() {

    private val handler = Handler(request.looper)

    private val latch = CountDownLatch(1)

    /**
     * Volatile, so deliver and await can read it without taking the lock.
     */
    @Volatile
    private var result: R? = null

    private var callback: ResultCallback<R>? = null

    private val statusListeners = ArrayList<StatusListener>()

    val notifyConnectionFailed get() = request.notifyConnectionFailed

    /**
     * Runs the request against the service on the calling thread and keeps its result; a remote
     * failure gives the request's failed result instead.
     */
    fun execute(context: Context, service: IWearableService) {
        // A RemoteException gives API_DISCONNECTED; any other RuntimeException, such as a null
        // answer hit by !!, gives INTERNAL_ERROR.
        val answer = try {
            request.execute(context, requestId, service)
        } catch (e: RemoteException) {
            Logger.error(TAG, "execute() $requestId: $e")
            request.fail(requestId, Status(CommonStatusCodes.API_DISCONNECTED))
        } catch (e: RuntimeException) {
            Logger.error(TAG, "execute() $requestId: $e")
            request.fail(requestId, Status(CommonStatusCodes.INTERNAL_ERROR))
        }
        // When a timeout or interrupt already set a result, this answer is dropped.
        setResult(answer)
    }

    fun setFailed(statusCode: Int): Boolean = setResult(request.fail(requestId, Status(statusCode)))

    fun setResult(answer: R): Boolean {
        // Checks and sets under the lock, so of two racing results only the first is kept.
        synchronized(this) {
            if (result != null) {
                return false
            }
            result = answer
        }
        latch.countDown()
        handler.post { deliver() }
        return true
    }

    private fun deliver() {
        val answer = result ?: return
        val resultCallback: ResultCallback<R>?
        val listeners: List<StatusListener>
        // The callback and listeners are taken and cleared under the lock, so a second posted
        // deliver finds nothing left to call.
        synchronized(this) {
            resultCallback = callback
            callback = null
            listeners = ArrayList(statusListeners)
            statusListeners.clear()
        }
        listeners.forEach { it.onComplete(answer.status) }
        resultCallback?.onResult(answer)
    }

    override fun await(): R {
        try {
            latch.await()
        } catch (e: InterruptedException) {
            setFailed(CommonStatusCodes.INTERRUPTED)
        }
        // Non-null here: if the wait was interrupted, setFailed filled in the result unless a real
        // one had already come.
        return result!!
    }

    override fun await(timeout: Long, unit: TimeUnit): R {
        try {
            // For example, with 2 SECONDS and no answer yet, the result becomes the fail result
            // with TIMEOUT, and a later execute is ignored.
            if (!latch.await(timeout, unit)) {
                setFailed(CommonStatusCodes.TIMEOUT)
            }
        } catch (e: InterruptedException) {
            setFailed(CommonStatusCodes.INTERRUPTED)
        }
        return result!!
    }

    override fun addStatusListener(statusListener: StatusListener) {
        synchronized(this) {
            statusListeners.add(statusListener)
            // Before a result exists, the deliver posted by setResult will reach this listener.
            if (result == null) {
                return
            }
        }
        handler.post { deliver() }
    }

    override fun setResultCallback(resultCallback: ResultCallback<R>?) {
        synchronized(this) {
            callback = resultCallback
            if (result == null) {
                return
            }
        }
        handler.post { deliver() }
    }

    /**
     * When no result has come within the timeout, the callback gets the failed result with
     * TIMEOUT.
     */
    override fun setResultCallback(resultCallback: ResultCallback<R>?, timeout: Long, unit: TimeUnit) {
        setResultCallback(resultCallback)
        // The timer is not cancelled; when a result came first, setFailed returns false and
        // changes nothing.
        handler.postDelayed({ setFailed(CommonStatusCodes.TIMEOUT) }, unit.toMillis(timeout))
    }

    companion object {
        private const val TAG = "PendingResult"
    }
}
