/*
 * Declares sport data access in two styles. Listeners receive streamed heart-rate and
 * daily-activity events. One-shot PendingResult queries cover ECG, the most recent heart rate, and
 * daily activity details and sleep between startTime and endTime. flushDailyActivityData returns
 * nothing, so any effect shows only through other calls or listeners. Each listener type has a
 * private data-class proxy, so lambdas can be added and removed through the underscore helpers.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.PendingResult

/**
 * 提供手环信息检测和判断操作, 包括:
 *
 *
 *  * [心率数据实时获取](SportClient.addHeartRateListener)
 *  * [日常活动数据实时获取](SportClient.addDailyActivityListener)
 *  * [ECG数据获取](SportClient.queryEcgData)
 *  * [获取最近心率](SportClient.getRecentlyHeartRate)
 *  * [刷新日常活动数据](SportClient.flushDailyActivityData)
 *  * [查询历史日常活动数据](SportClient.getDailyActivityDetailData)
 *  * [查询历史睡眠数据](SportClient.querySleepData)
 *
 */
abstract class SportClient {

    interface OnHeartRateChangedListener2 {

        /**
         * 心率变化事件
         */
        fun onHeartRateEventChanged(event: SportHearRateEvent)
    }

    /**
     * interval is forwarded as given, with no range check at this level.
     */
    abstract fun addHeartRateListener(onHeartRateChangedListener2: OnHeartRateChangedListener2, interval: Int)
    abstract fun removeHeartRateListener(onHeartRateChangedListener2: OnHeartRateChangedListener2)
    interface OnDailyActivityChangedListener {

        /**
         * 日常活动数据变化事件
         */
        fun onDailyActivityChanged(event: SportDailyActivityEvent)
    }

    abstract fun addDailyActivityListener(onDailyActivityChangedListener: OnDailyActivityChangedListener)

    abstract fun removeDailyActivityListener(onDailyActivityChangedListener: OnDailyActivityChangedListener)
    abstract fun queryEcgData(): PendingResult<ElectorData>
    abstract fun getRecentlyHeartRate(): PendingResult<HeartRateData>
    abstract fun flushDailyActivityData()
    /**
     * Both bounds are plain Int values passed straight through, and nothing here checks that
     * startTime is not after endTime.
     */
    abstract fun getDailyActivityDetailData(startTime: Int, endTime: Int): PendingResult<DailyHealthDataList>
    abstract fun querySleepData(startTime: Int, endTime: Int): PendingResult<SportSleepData>

    @Suppress("unused")
    private data class OnHeartRateChangedListener2Proxy(private val block: (SportHearRateEvent) -> Unit) : OnHeartRateChangedListener2 {
        override fun onHeartRateEventChanged(event: SportHearRateEvent) {
            block.invoke(event)
        }
    }

    /**
     * Only block goes into the proxy and interval is passed separately, so
     * _removeHeartRateListener needs just the same block instance to match.
     */
    @Suppress("unused")
    fun _addHeartRateListener(block: (SportHearRateEvent) -> Unit, interval: Int) =
        addHeartRateListener(OnHeartRateChangedListener2Proxy(block), interval)

    @Suppress("unused")
    fun _removeHeartRateListener(block: (SportHearRateEvent) -> Unit) =
        removeHeartRateListener(OnHeartRateChangedListener2Proxy(block))

    @Suppress("unused")
    private data class OnDailyActivityChangedListenerProxy(private val block: (SportDailyActivityEvent) -> Unit) : OnDailyActivityChangedListener {
        override fun onDailyActivityChanged(event: SportDailyActivityEvent) {
            block.invoke(event)
        }
    }

    @Suppress("unused")
    fun _addDailyActivityListener(block: (SportDailyActivityEvent) -> Unit) =
        addDailyActivityListener(OnDailyActivityChangedListenerProxy(block))

    /**
     * As with heart rate, removal matches only the proxy built around the identical block
     * instance.
     */
    @Suppress("unused")
    fun _removeDailyActivityListener(block: (SportDailyActivityEvent) -> Unit) =
        removeDailyActivityListener(OnDailyActivityChangedListenerProxy(block))
}
