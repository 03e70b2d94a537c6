/*
 * Declares messaging with a node. sendMessage sends a byte payload under a path to nodeId and
 * yields a SendMessageResult holding requestId. Incoming messages reach the registered
 * OnMessageReceivedListener instances, and the underscore helpers register and remove plain
 * lambdas through data-class proxies.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result

/**
 *  提供消息操作接口, 包括:
 *
 *
 *  * [点对点通信](MessageClient.addListener)
 *
 */
abstract class MessageClient {

    interface SendMessageResult : Result {
        /**
         * 发送的消息ID
         */
        val requestId: Int
    }

    interface OnMessageReceivedListener {
        /**
         * 接收到对端发送的消息
         *
         * @param messageEvent 消息
         */
        fun onMessageReceived(messageEvent: MessageEvent)
    }

    abstract fun addListener(onMessageReceivedListener: OnMessageReceivedListener)
    abstract fun removeListener(onMessageReceivedListener: OnMessageReceivedListener)
    abstract fun sendMessage(nodeId: String, path: String, data: ByteArray): PendingResult<SendMessageResult>

    private data class OnMessageReceivedListenerProxy(private val block: (MessageEvent) -> Unit) :
        OnMessageReceivedListener {
        override fun onMessageReceived(messageEvent: MessageEvent) {
            block.invoke(messageEvent)
        }
    }

    @Suppress("unused")
    fun _addListener(block: (MessageEvent) -> Unit) {
        addListener(OnMessageReceivedListenerProxy(block))
    }

    /**
     * Matches the registered proxy only when given the same block instance passed to _addListener,
     * because proxy equality rests solely on block.
     */
    @Suppress("unused")
    fun _removeListener(block: (MessageEvent) -> Unit) {
        removeListener(OnMessageReceivedListenerProxy(block))
    }
}
