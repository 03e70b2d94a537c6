/*
 * Implements the capability client by sending each request through a ClientCore bridge built from
 * the given context and settings and this client. Most operations pass two lambdas to
 * bridge.execute: the first builds the result, usually by calling the service with the caller's
 * package name and a request id, and the second turns a failure Status into a result of the
 * expected type. Watch-only operations check FEATURE_WATCH first and throw a RuntimeException on
 * other devices. The Bluetooth net proxy state is read from Settings.Global, and its listeners are
 * registered on BluetoothNetProxyState, wrapped so they are called on the bridge's looper.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.heytap.wearable.oms.CapabilityClient
import com.heytap.wearable.oms.CapabilityLinkage
import com.heytap.wearable.oms.CapabilityOmsVersion
import com.heytap.wearable.oms.CapabilityPackageInfo
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.LooperObserver
import com.heytap.wearable.oms.core.NodeIdUtil
import java.util.Locale

class WearableCapabilityClient(
        context: Context,
        settings: ClientCore.ClientSettings
) : CapabilityClient() {

    /**
     * Every method reads the context, log tag and looper from this bridge and runs its requests
     * through bridge.execute.
     */
    private val bridge = ClientCore(context, settings, this)

    override fun addBluetoothNetProxyChangedListener(onBluetoothNetProxyChangedListener: CapabilityClient.OnBluetoothNetProxyChangedListener) {
        Logger.debug(bridge.tag, "addBluetoothNetProxyChangedListener()")
        // The device check runs before any observer is created, so on a non-watch device nothing
        // is registered.
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient addBluetoothNetProxyChangedListener only support wear!")
        }
        // The listener is wrapped twice: first in BluetoothNetProxyListenerProxy, then in a
        // LooperObserver bound to bridge.looper.
        BluetoothNetProxyState.addObserver(LooperObserver(bridge.looper, BluetoothNetProxyListenerProxy(onBluetoothNetProxyChangedListener)))
    }

    override fun checkInstalled(nodeId: String): PendingResult<Status> {
        Logger.debug(bridge.tag, "checkInstalled(), nodeId = ${NodeIdUtil.format(nodeId)}")
        // There is no watch check here, so this works on any device; the status from the service
        // is returned unchanged.
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("checkInstalled", "doExecute()")
                        service.checkInstalled(context.packageName, requestId, nodeId)
                    },
                    { _, status ->
                        Logger.debug("checkInstalled", "createFailedResult(), status = ${status.statusMessage}")
                        // On failure the status from the bridge is the result itself, so no extra
                        // wrapping is needed.
                        status
                    }, true)
    }

    override fun getLinkage(): PendingResult<CapabilityLinkage> {
        Logger.debug(bridge.tag, "getLinkage()")
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient getLinkage only support wear!")
        }
        // Reads only local global settings and never uses the service, and the last argument here is
        // false, unlike the service calls that pass true.
        return bridge.execute(
                { context, _, _ ->
                    Logger.debug("getLinkage", "doExecute()")
                    val linkageCapacity = Settings.Global.getInt(context.contentResolver,
                            "phone_linkage_capacity", 0)
                    // an unset or zero setting counts as capacity 1
                    val capacity = when (linkageCapacity) {
                        0,
                        1 -> 1
                        // A stored 2 keeps capacity 2, and any other value, such as 3 or -1, gives
                        // capacity 0.
                        2 -> 2
                        else -> 0
                    }
                    CapabilityLinkageImpl(capacity, Status.SUCCESS)
                },
                { _, status ->
                    Logger.debug("getLinkage", "createFailedResult(), status = ${status.statusMessage}")
                    // On failure the capacity is 0 and the result carries the failing status.
                    CapabilityLinkageImpl(0, status)
                }, false)
    }

    override fun getOmsVersion(nodeId: String): PendingResult<CapabilityOmsVersion> {
        Logger.debug(bridge.tag, "getOmsVersion(), nodeId = ${NodeIdUtil.format(nodeId)}")
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("getOmsVersion", "doExecute()")
                        (service.getOmsVersion(context.packageName, requestId, nodeId)
                                ?: Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, "need self version 2")).run {
                            // A null reply from the service is replaced by an
                            // OMS_SELF_VERSION_TOO_LOW status before this check. On success the
                            // result uses the fixed values 1 and 1, not data from the reply.
                            if (isSuccess) {
                                CapabilityOmsVersionParcelable(1, 1)
                            } else {
                                // An unsuccessful reply, including the status that replaces a null
                                // reply, becomes a result that carries that status.
                                CapabilityOmsVersionParcelable(this)
                            }
                        }
                    },
                    { _, status ->
                        Logger.debug("getOmsVersion", "createFailedResult(), status = ${status.statusMessage}")
                        when (status.statusCode) {
                            // Only in the failure lambda is OMS_SELF_VERSION_TOO_LOW mapped to the
                            // values 1 and -1. Every other failure code is passed on as a status.
                            CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW -> CapabilityOmsVersionParcelable(1, -1)
                            else -> CapabilityOmsVersionParcelable(status)
                        }
                    }, true)
    }

    override fun getPackageInfo(nodeId: String): PendingResult<CapabilityPackageInfo> {
        Logger.debug(bridge.tag, "getPackageInfo(), nodeId = ${NodeIdUtil.format(nodeId)}")
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("getPackageInfo", "doExecute()")
                        (service.getPackageInfo(context.packageName, requestId, nodeId)
                                ?: Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW, "need self version 2")).run {
                            // As in getOmsVersion, a null reply becomes OMS_SELF_VERSION_TOO_LOW.
                            // A successful reply gives fixed values, 0 and an empty string,
                            // instead of anything read from the reply.
                            if (isSuccess) {
                                CapabilityPackageInfoParcelable(0, "")
                            } else {
                                CapabilityPackageInfoParcelable(this)
                            }
                        }
                    },
                    { _, status ->
                        Logger.debug("getPackageInfo", "createFailedResult(), status = ${status.statusMessage}")
                        // Every failure code is carried as a status here; no code gets special
                        // handling as it does in getOmsVersion.
                        CapabilityPackageInfoParcelable(status)
                    }, true)
    }

    override fun isBluetoothNetProxy(): PendingResult<CapabilityClient.BluetoothNetProxyResult> {
        Logger.debug(bridge.tag, "isBluetoothNetProxy()")
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient isBluetoothNetProxy only support wear!")
        }
        return bridge.execute(
                { context, _, _ ->
                    Logger.debug("isBluetoothNetProxy", "doExecute()")
                    // Only a stored value of exactly 1 means the proxy is on. A missing setting
                    // reads as 0, and a value such as 2 also gives false.
                    val proxy: Boolean = Settings.Global
                            .getInt(context.contentResolver, "bluetooth_net_proxy_on", 0) == 1
                    BluetoothNetProxyResultImpl(proxy)
                },
                { _, status ->
                    Logger.debug("isBluetoothNetProxy", "createFailedResult(), status = ${status.statusMessage}")
                    // On failure only the status is set, so enable() reports false.
                    BluetoothNetProxyResultImpl(status = status)
                }, false)
    }

    override fun removeBluetoothNetProxyChangedListener(onBluetoothNetProxyChangedListener: CapabilityClient.OnBluetoothNetProxyChangedListener) {
        Logger.debug(bridge.tag, "removeBluetoothNetProxyChangedListener()")
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient removeBluetoothNetProxyChangedListener only support wear!")
        }
        // Fresh wrappers are built around the listener here in the same order as when it was
        // added.
        BluetoothNetProxyState.removeObserver(LooperObserver(bridge.looper, BluetoothNetProxyListenerProxy(onBluetoothNetProxyChangedListener)))

    }

    override fun tryAwaken(nodeId: String, action: String, data: ByteArray): PendingResult<Status> {
        Logger.debug(bridge.tag, "tryAwaken, nodeId = ${NodeIdUtil.format(nodeId)} "
                + "action = $action, data = ${data?.size ?: 0}")
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("tryAwaken", "doExecute()")
                        // The action and the data bytes are sent to the service as given. Unlike
                        // tryInstall, this call is not limited to watches.
                        service.tryAwaken(context.packageName, requestId, nodeId, action, data)
                    },
                    { _, status ->
                        Logger.debug("tryAwaken", "createFailedResult(), status = ${status.statusMessage}")
                        status
                    }, true)
    }

    override fun tryInstall(nodeId: String): PendingResult<Status> {
        Logger.debug(bridge.tag, "tryInstall(), nodeId = ${NodeIdUtil.format(nodeId)}")
        // This check comes after the log line, so a call on a non-watch device is still logged
        // before the exception is thrown.
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient tryInstall only support wear!")
        }
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("tryInstall", "doExecute()")
                        service.tryInstall(context.packageName, requestId, nodeId)
                    },
                    { _, status ->
                        Logger.debug("tryInstall", "createFailedResult(), status = ${status.statusMessage}")
                        status
                    }, true)
    }

    override fun tryOpenUrl(nodeId: String, url: String): PendingResult<Status> {
        // An "http"/"https" scheme in any case is lowercased with Locale.US before logging and
        // sending; the rest of the URL, and any other scheme, is passed through unchanged.
        val realUrl = when (url.startsWith("http", true)) {
            true -> Regex("^https?", RegexOption.IGNORE_CASE).replace(url) { it.value.lowercase(Locale.US) }
            else -> url
        }
        Logger.debug(bridge.tag, "tryOpenUrl(), nodeId = ${NodeIdUtil.format(nodeId)}, url = $realUrl")
        // The URL is rewritten and logged before this check, so a call on a non-watch device still
        // logs the rewritten URL before it throws.
        if (!bridge.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("CapabilityClient tryOpenUrl only support wear!")
        }
        return bridge.execute({ context, requestId, service ->
                        Logger.debug("tryOpenUrl", "doExecute()")
                        // The rewritten URL, not the caller's original string, is what the service
                        // receives.
                        service.tryOpenUrl(context.packageName, requestId, nodeId, realUrl)
                    },
                    { _, status ->
                        Logger.debug("tryOpenUrl", "createFailedResult(), status = ${status.statusMessage}")
                        status
                    }, true)
    }

    /**
     * The default values let the success path pass only the proxy flag and the failure path pass
     * only the status.
     */
    private class BluetoothNetProxyResultImpl(
            private val proxy: Boolean = false,
            override val status: Status = Status.SUCCESS
    ) : CapabilityClient.BluetoothNetProxyResult {
        /**
         * Returns the flag stored when the result was built. A later change to the setting does
         * not update it.
         */
        override fun enable(): Boolean {
            return proxy
        }
    }
}
