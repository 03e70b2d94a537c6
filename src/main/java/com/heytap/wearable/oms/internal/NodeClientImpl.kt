/*
 * Implements the node client on top of a ClientCore transport. addListener wraps the listener in
 * NodeListenerProxy and LooperObserver and registers it on NodeChangeFilter, so node changes reach
 * the listener on the transport's looper. getNode gives transport.execute two blocks: a fetcher
 * that asks the service for the node by package name, and a failure factory that wraps the error
 * status in a NodeParcelable.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import com.heytap.wearable.oms.NodeClient
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.LooperObserver
import com.heytap.wearable.oms.core.TaskRunner

internal class NodeClientImpl(
    context: Context,
    settings: ClientCore.ClientSettings
) : NodeClient() {

    private val transport = ClientCore(context, settings, this)

    /**
     * Ignores the request id; only the caller's package name is sent to the service.
     */
    private val nodeFetcher: (Context, Int, IWearableService) -> NodeParcelable = { context, _, service ->
        Logger.d(transport.tag, "doExecute()")
        service.getNode(context.packageName)
    }

    /**
     * Drops the request id, unlike the message client's failure results, so a failed node result
     * carries only its status.
     */
    private val failureFactory: (Int, Status) -> NodeParcelable = { _, status ->
        Logger.d(transport.tag, "createFailedResult(), status = ${status.statusMessage}")
        NodeParcelable(status)
    }

    override fun addListener(onNodeChangedListener: OnNodeChangedListener) {
        Logger.d(transport.tag, "addListener()")
        NodeChangeFilter.addObserver(LooperObserver(transport.looper, NodeListenerProxy(onNodeChangedListener)))
        // Queues transport.release through TaskRunner only after the observer has been registered.
        TaskRunner.run {
            transport.release()
        }
    }

    override fun getNode(): PendingResult<NodeResult> {
        Logger.d(transport.tag, "getNode()")
        return transport.execute(nodeFetcher, failureFactory)
    }

    override fun removeListener(onNodeChangedListener: OnNodeChangedListener) {
        Logger.d(transport.tag, "removeListener()")
        // Wraps the listener in new wrappers for removal instead of reusing the registered
        // instance.
        NodeChangeFilter.removeObserver(LooperObserver(transport.looper, NodeListenerProxy(onNodeChangedListener)))
    }
}
