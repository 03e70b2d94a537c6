/*
 * Declares access to node connection state. getNode returns the current Node asynchronously, and
 * OnNodeChangedListener reports connects and disconnects. The helpers fold both callbacks into one
 * (Node, Boolean) -> Unit lambda through a data-class proxy.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result

/**
 *  提供连接操作接口, 包括:
 *
 *
 *  * [获取当前连接状态](NodeClient.getNode)
 *  * [连接状态监听](NodeClient.addListener)
 *
 */
abstract class NodeClient {
    interface NodeResult : Result {
        /**
         * 对应的节点信息
         */
        fun getNode(): Node
    }

    /**
     * 获取对应节点的连接状态
     *
     * @return 节点信息
     */
    abstract fun getNode(): PendingResult<NodeResult>

    interface OnNodeChangedListener {
        /**
         * 节点连接时回调
         *
         * @param node 节点信息
         */
        fun onPeerConnected(node: Node)

        /**
         * 节点断开连接时回调
         *
         * @param node 节点信息
         */
        fun onPeerDisconnected(node: Node)
    }

    abstract fun addListener(onNodeChangedListener: OnNodeChangedListener)
    abstract fun removeListener(onNodeChangedListener: OnNodeChangedListener)

    /**
     * onPeerConnected passes true and onPeerDisconnected passes false, so a block that receives
     * (node, false) is seeing a disconnect.
     */
    private data class OnNodeChangedListenerProxy(private val block: (Node, Boolean) -> Unit) :
        OnNodeChangedListener {
        override fun onPeerConnected(node: Node) {
            block.invoke(node, true)
        }

        override fun onPeerDisconnected(node: Node) {
            block.invoke(node, false)
        }
    }

    @Suppress("unused")
    fun _addListener(block: (Node, Boolean) -> Unit) =
        addListener(OnNodeChangedListenerProxy(block))

    /**
     * Removal relies on proxy equality, which holds only for the same block instance used when
     * adding.
     */
    @Suppress("unused")
    fun _removeListener(block: (Node, Boolean) -> Unit) =
        removeListener(OnNodeChangedListenerProxy(block))
}
