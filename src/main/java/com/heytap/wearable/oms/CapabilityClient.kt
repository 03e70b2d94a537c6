/*
 * Declares operations run against a node chosen by nodeId, each returning a PendingResult of
 * Status or a capability-specific result, plus a listener for changes in the Bluetooth network
 * proxy state. Subclasses supply the behaviour. This class only adds helpers that wrap a (Boolean)
 * -> Unit in a listener and forward it to the abstract add and remove methods.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.Status

/**
 * 提供设备信息检测和判断操作, 包括:
 *
 *
 *  * [卫士是否安装](CapabilityClient.checkInstalled)
 *  * [启动卫士](CapabilityClient.tryOpenUrl)
 *  * [安装卫士](CapabilityClient.tryInstall)
 *  * [唤醒卫士](CapabilityClient.tryAwaken)
 *  * [获取卫士版本](CapabilityClient.getOmsVersion)
 *  * [获取本地包信息](CapabilityClient.getPackageInfo)
 *  * [获取连接标志位](CapabilityClient.getLinkage)
 *  * [蓝牙网络代理设备同步](CapabilityClient.addBluetoothNetProxyChangedListener)
 *
 */
abstract class CapabilityClient {

    abstract fun checkInstalled(nodeId: String): PendingResult<Status>

    abstract fun tryOpenUrl(nodeId: String, url: String): PendingResult<Status>

    abstract fun tryInstall(nodeId: String): PendingResult<Status>

    abstract fun tryAwaken(nodeId: String, action: String, data: ByteArray): PendingResult<Status>

    abstract fun getOmsVersion(nodeId: String): PendingResult<CapabilityOmsVersion>

    abstract fun getPackageInfo(nodeId: String): PendingResult<CapabilityPackageInfo>

    abstract fun getLinkage(): PendingResult<CapabilityLinkage>

    /**
     * Delivers the proxy state once as a BluetoothNetProxyResult, while the registered listener
     * receives each later change.
     */
    abstract fun isBluetoothNetProxy(): PendingResult<BluetoothNetProxyResult>

    abstract fun addBluetoothNetProxyChangedListener(onBluetoothNetProxyChangedListener: OnBluetoothNetProxyChangedListener)

    abstract fun removeBluetoothNetProxyChangedListener(onBluetoothNetProxyChangedListener: OnBluetoothNetProxyChangedListener)

    fun interface OnBluetoothNetProxyChangedListener {

        /**
         * @param [enable] true -> 网络代理设备可用， false -> 网络代理设备不可用
         */
        fun onChanged(enable: Boolean)
    }

    interface BluetoothNetProxyResult : Result {
        /**
         * @return true -> 网络代理设备可用， false -> 网络代理设备不可用
         */
        fun enable(): Boolean
    }

    /**
     * Data-class equality compares only block, so a new proxy around the same function object
     * equals an earlier one, but a different lambda with the same body does not.
     */
    private data class OnBluetoothNetProxyChangedListenerProxy(private val block: (Boolean) -> Unit) :
        OnBluetoothNetProxyChangedListener {
        override fun onChanged(enable: Boolean) {
            block(enable)
        }
    }

    @Suppress("unused")
    fun _addBluetoothNetProxyChangedListener(block: (Boolean) -> Unit) =
        addBluetoothNetProxyChangedListener(OnBluetoothNetProxyChangedListenerProxy(block))

    /**
     * Builds a fresh proxy instead of finding the registered one, so removal can match only when
     * the same block instance is passed and listeners are compared with equals.
     */
    @Suppress("unused")
    fun _removeBluetoothNetProxyChangedListener(block: (Boolean) -> Unit) =
        removeBluetoothNetProxyChangedListener(OnBluetoothNetProxyChangedListenerProxy(block))
}
