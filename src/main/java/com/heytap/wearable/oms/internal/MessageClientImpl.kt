/*
 * Implements the message client on top of a ClientCore transport. Listeners are wrapped in
 * MessageListenerProxy and LooperObserver and registered on the shared MessageEventState, so
 * received events reach them on the transport's looper. sendMessage gives transport.execute two
 * blocks: one calls the service with the package name and request id, and one builds a failure
 * result carrying the error status. removeListener builds fresh wrappers around the same listener
 * rather than keeping the registered instance.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.MessageClient
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.LooperObserver
import com.heytap.wearable.oms.core.TaskRunner

internal class MessageClientImpl(
    context: Context,
    settings: ClientCore.ClientSettings
) : MessageClient() {

    private val transport = ClientCore(context, settings, this)

    /**
     * Builds the result for a failed request, keeping the request id so the caller can still match
     * the failure to its send.
     */
    private val failureFactory: (Int, Status) -> SendMessageResultImpl = { requestId, status ->
        Logger.d(transport.tag, "createFailedResult(), status = ${status.statusMessage}")
        SendMessageResultImpl(requestId, status)
    }

    override fun addListener(onMessageReceivedListener: OnMessageReceivedListener) {
        Logger.d(transport.tag, "addListener()")
        if (onMessageReceivedListener != null) {
            MessageEventState.addObserver(LooperObserver(transport.looper, MessageListenerProxy(onMessageReceivedListener)))
        } else {
            Logger.w(transport.tag, "OnMessageReceivedListener is null")
        }
        // Queues transport.release through TaskRunner only after the observer has been added.
        TaskRunner.run {
            transport.release()
        }
    }

    override fun removeListener(onMessageReceivedListener: OnMessageReceivedListener) {
        Logger.d(transport.tag, "removeListener()")
        MessageEventState.removeObserver(LooperObserver(transport.looper, MessageListenerProxy(onMessageReceivedListener)))
    }

    override fun sendMessage(
        nodeId: String,
        path: String,
        data: ByteArray
    ): PendingResult<SendMessageResult> {
        Logger.d(transport.tag, "sendMessage(), path = $path, length = ${data?.size ?: 0}")
        // This is the only call in these clients that sets notifyConnectionFailed to true; getNode
        // leaves it out.
        return transport.execute({ context, requestId, service ->
            Logger.d(transport.tag, "doExecute()$requestId")
            val status =
                service.sendMessage(context.packageName, requestId, nodeId, path, data)
            SendMessageResultImpl(requestId, status)
        }, failureFactory, notifyConnectionFailed = true)
    }

    /**
     * Pairs the request id with whichever status came back, from the service or from the failure
     * factory.
     */
    private class SendMessageResultImpl(
        override val requestId: Int,
        override val status: Status,
    ) : SendMessageResult
}
