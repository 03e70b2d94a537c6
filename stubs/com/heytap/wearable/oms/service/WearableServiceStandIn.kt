// Stands in for the phone's OMS service app and the watch behind it: an IWearableService binder
// that answers from its own state (its node id and whether the watch is connected, the node ids it
// knows, whether the OMS app is installed on the watch and its version, the watch's sport records),
// takes messages and acknowledges them, and sends the watch's messages and a connect or disconnect
// to the listener registered with it. The example and tests register it with Robolectric.
package com.heytap.wearable.oms.service

import com.heytap.wearable.oms.aidl.IWearableListener
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.internal.DailyHealthDataListParcelable
import com.heytap.wearable.oms.internal.DailyHealthDataParcelable
import com.heytap.wearable.oms.internal.EcgDataParcelable
import com.heytap.wearable.oms.internal.HeartRateParcelable
import com.heytap.wearable.oms.internal.MessageEventParcelable
import com.heytap.wearable.oms.internal.NodeParcelable
import com.heytap.wearable.oms.internal.SportSleepDataParcelable

class WearableServiceStandIn(val nodeId: String) : IWearableService.Stub() {

    @Volatile var connected = true
    @Volatile var omsInstalled = false
    /** The OMS version of the watch; null when the service has none to give. */
    @Volatile var omsVersion: Int? = null
    val knownNodes: MutableSet<String> = mutableSetOf(nodeId)
    /** The messages taken, each with its request id, path, data and target node. */
    val sentMessages: MutableList<MessageEventParcelable> = mutableListOf()
    val openedUrls: MutableList<String> = mutableListOf()
    val awakenActions: MutableList<String> = mutableListOf()
    val heartRates: MutableList<HeartRateParcelable> = mutableListOf()
    @Volatile var ecg: EcgDataParcelable? = null
    val dailyHealth: MutableList<DailyHealthDataParcelable> = mutableListOf()
    val sleeps: MutableList<SportSleepDataParcelable> = mutableListOf()

    @Volatile private var listener: IWearableListener? = null
    private var messageIds = 0

    fun connect() {
        connected = true
        listener?.onPeerConnected(NodeParcelable(nodeId))
    }

    fun disconnect() {
        connected = false
        listener?.onPeerDisconnected(NodeParcelable(nodeId, Status(CommonStatusCodes.NODE_NOT_CONNECTED)))
    }

    /** Sends a message from the watch; returns the listener's answer, -1 without a listener. */
    @Synchronized
    fun sendFromWatch(path: String, data: ByteArray?): Int =
        listener?.onMessageReceived2(MessageEventParcelable(++messageIds, path, data, nodeId)) ?: -1

    override fun registerListener(packageName: String, listener: IWearableListener?) {
        this.listener = listener
    }

    /** A failure status when the watch can't be reached or the node is unknown, else null. */
    private fun unreachable(nodeId: String): Status? = when {
        !connected -> Status(CommonStatusCodes.NODE_NOT_CONNECTED)
        nodeId !in knownNodes -> Status(CommonStatusCodes.NODE_NOT_MATCH)
        else -> null
    }

    @Synchronized
    override fun sendMessage(packageName: String, requestId: Int, nodeId: String, path: String, data: ByteArray?): Status {
        val status = unreachable(nodeId) ?: Status.SUCCESS.also {
            sentMessages.add(MessageEventParcelable(requestId, path, data, nodeId))
        }
        listener?.onAck(requestId, status)
        return status
    }

    override fun getNode(packageName: String) =
        if (connected) NodeParcelable(nodeId) else NodeParcelable(nodeId, Status(CommonStatusCodes.NODE_NOT_CONNECTED))

    @Synchronized
    override fun getDailyHealthData(packageName: String, startTime: Int, endTime: Int) =
        if (dailyHealth.isEmpty()) null
        else DailyHealthDataListParcelable(ArrayList(dailyHealth.filter { it.timestamp in startTime until endTime }), Status.SUCCESS)

    @Synchronized
    override fun getRecentlyHeartRate() = heartRates.maxByOrNull { it.timestamp }

    override fun queryEcgData() = ecg

    @Synchronized
    override fun querySleepData(packageName: String, startTime: Int, endTime: Int) =
        sleeps.firstOrNull { it.startTime in startTime until endTime }

    override fun checkInstalled(packageName: String, requestId: Int, nodeId: String) =
        unreachable(nodeId) ?: if (omsInstalled) Status.SUCCESS else Status(CommonStatusCodes.TARGET_MISSING)

    override fun tryInstall(packageName: String, requestId: Int, nodeId: String) =
        unreachable(nodeId) ?: if (omsInstalled) {
            Status(CommonStatusCodes.TARGET_ALREADY_INSTALLED)
        } else {
            omsInstalled = true
            Status.SUCCESS
        }

    @Synchronized
    override fun tryOpenUrl(packageName: String, requestId: Int, nodeId: String, url: String) =
        unreachable(nodeId) ?: installed { openedUrls.add(url) }

    @Synchronized
    override fun tryAwaken(packageName: String, requestId: Int, nodeId: String, action: String, data: ByteArray?) =
        unreachable(nodeId) ?: installed { awakenActions.add(action) }

    override fun getOmsVersion(packageName: String, requestId: Int, nodeId: String) =
        omsVersion?.let { unreachable(nodeId) ?: installed {} }

    override fun getPackageInfo(packageName: String, requestId: Int, nodeId: String) =
        omsVersion?.let { unreachable(nodeId) ?: installed {} }

    private fun installed(block: () -> Unit): Status =
        if (omsInstalled) Status.SUCCESS.also { block() } else Status(CommonStatusCodes.TARGET_MISSING)
}
