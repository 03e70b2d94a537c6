package com.heytap.wearable.oms.internal

import android.os.RemoteException
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.NodeIdUtil

/**
 * Holds the one IWearableListener that the SDK registers with the OMS service, and turns the
 * service's callbacks into node and message values for the clients' listeners.
 */
object WearableApiManager {

    private const val TAG = "WearableApiManager"

    /**
     * The same listener object is registered with every binding the dispatcher makes.
     */
    private val listener = WearableApiManagerListener(this)

    fun register(packageName: String, service: IWearableService) {
        try {
            // A failed registration is only logged; requests still run, but node and message
            // callbacks won't arrive over that binding.
            service.registerListener(packageName, listener)
        } catch (e: RemoteException) {
            Logger.error(TAG, "register() $e")
        }
    }

    /**
     * RequestDispatcher.release keeps the binding while this is true.
     */
    fun hasListeners(): Boolean = NodeChangeFilter.hasObservers() || MessageEventState.hasObservers()

    fun dispatchAck(syn: Int, status: Status) {
        // Acks are only logged; nothing waits on them here.
        Logger.d(TAG, "dispatchAck(), syn = $syn, status = ${status.statusCode}")
    }

    /**
     * A connected peer is posted with a success status, a disconnected one with
     * NODE_NOT_CONNECTED; NodeChangeFilter passes on only a change of the connected state.
     */
    fun dispatchPeerStatus(connected: Boolean, node: NodeParcelable?) {
        // A null node is posted with an empty id.
        val id = node?.id ?: ""
        Logger.d(TAG, "dispatchPeerStatus(), connected = $connected, id = ${NodeIdUtil.format(id)}")
        NodeChangeFilter.postValue(
            if (connected) NodeParcelable(id) else NodeParcelable(id, Status(CommonStatusCodes.NODE_NOT_CONNECTED)),
            true
        )
    }

    /**
     * Every message is passed on, an equal one too; returns whether a listener took it.
     */
    fun dispatchMessage(message: MessageEventParcelable): Boolean = MessageEventState.postValue(message, false)

    fun dispatchOmsVersion(syn: Int, omsVersion: CapabilityOmsVersionParcelable) {
        // Only logged; no request receives this version.
        Logger.d(TAG, "dispatchOmsVersion(), syn = $syn, version = ${omsVersion.targetVersion}")
    }

    fun dispatchPackageInfo(syn: Int, packageInfo: CapabilityPackageInfoParcelable) {
        Logger.d(TAG, "dispatchPackageInfo(), syn = $syn, version = ${packageInfo.versionName}")
    }
}
