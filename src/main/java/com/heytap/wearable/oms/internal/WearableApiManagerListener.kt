/*
 * Receives callbacks from the wearable service through the IWearableListener binder interface,
 * logs each one, and forwards it to a dispatch method of the owning WearableApiManager. Acks, OMS
 * version replies and package info replies are forwarded together with their syn number.
 * Connection changes go through a single method with a true or false flag.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.aidl.IWearableListener
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger

/**
 * Stub methods called by a remote process run on a binder thread, so the owner's dispatch methods
 * are also called on that thread.
 */
class WearableApiManagerListener(private val owner: WearableApiManager) : IWearableListener.Stub() {

  override fun onAck(syn: Int, status: Status) {
    Logger.debug(TAG, "onAck(), syn = $syn, result = ${status.statusMessage}")
    owner.dispatchAck(syn, status)
  }

  override fun onPeerConnected(node: NodeParcelable?) {
    Logger.debug(TAG, "onPeerConnected()")
    // Connect and disconnect share one dispatch path, told apart by the flag, and the node passed
    // on may be null.
    owner.dispatchPeerStatus(true, node)
  }

  override fun onPeerDisconnected(node: NodeParcelable?) {
    Logger.debug(TAG, "onPeerDisconnected()")
    owner.dispatchPeerStatus(false, node)
  }

  override fun onMessageReceived(message: MessageEventParcelable) {
    Logger.debug(
        TAG, "onMessageReceived(), syn = ${message.requestId}, path = ${message.path}, length = " +
        "${message.data?.size ?: 0}"
    )
    owner.dispatchMessage(message)
  }

  override fun onMessageReceived2(message: MessageEventParcelable): Int {
    Logger.debug(
        TAG, "onMessageReceived2(), syn = ${message.requestId}, path = ${message.path}, length = " +
        "${message.data?.size ?: 0}"
    )
    // Returns 1 to the caller when the owner handled the message and -1 otherwise, while
    // onMessageReceived discards the same result.
    return if (owner.dispatchMessage(message)) 1 else -1
  }

  override fun onGetOmsVersion(syn: Int, omsVersion: CapabilityOmsVersionParcelable) {
    Logger.debug(TAG, "onGetOmsVersion(), syn = $syn, result = ${omsVersion.status.statusMessage}")
    owner.dispatchOmsVersion(syn, omsVersion)
  }

  override fun onGetPackageInfo(syn: Int, packageInfo: CapabilityPackageInfoParcelable) {
    Logger.debug(
        TAG, "onGetPackageInfo(), syn = $syn, result = ${packageInfo.status.statusMessage}"
    )
    owner.dispatchPackageInfo(syn, packageInfo)
  }

  companion object {
    /**
     * Uses the manager's tag, so entries from both classes are logged under one name.
     */
    private const val TAG = "WearableApiManager"
  }
}
