/*
 * SportClientImpl implements SportClient by checking each call and then forwarding it. Listener
 * add and remove calls go to the process-wide EventDispatcher. Queries go through
 * ClientCore.execute as a pair: a service call, and a builder for a failed result. Every method
 * except flushDailyActivityData first requires FEATURE_WATCH and throws a RuntimeException on
 * other devices. The two range queries also require startTime to be strictly before endTime.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import android.content.pm.PackageManager
import com.heytap.wearable.oms.DailyHealthDataList
import com.heytap.wearable.oms.ElectorData
import com.heytap.wearable.oms.HeartRateData
import com.heytap.wearable.oms.SportClient
import com.heytap.wearable.oms.SportSleepData
import com.heytap.wearable.oms.common.CommonStatusCodes
import com.heytap.wearable.oms.common.PendingResult
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.EventDispatcher
import com.heytap.wearable.oms.core.Logger
import com.heytap.wearable.oms.core.Preconditions
import java.util.ArrayList

class SportClientImpl constructor(
    context: Context,
    settings: ClientCore.ClientSettings
) : SportClient() {

    /**
     * Declared above the init block, so it is built before EventDispatcher.initialize reads
     * delegate.context; passing this gives a tag based on the superclass SportClient.
     */
    private val delegate: ClientCore = ClientCore(context, settings, this)

    init {
        // Runs on every client construction, not once per process.
        EventDispatcher.initialize(delegate.context)
    }

    override fun addDailyActivityListener(onDailyActivityChangedListener: OnDailyActivityChangedListener) {
        Logger.log(delegate.tag, "addDailyActivityListener()")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient addDailyActivityListener only support wear!")
        }
        // The listener is tied to the looper from ClientSettings, which is the main looper unless
        // the builder set another.
        EventDispatcher.addDailyActivityListener(delegate.looper, onDailyActivityChangedListener)
    }

    override fun addHeartRateListener(
        onHeartRateChangedListener2: OnHeartRateChangedListener2,
        interval: Int
    ) {
        Logger.log(delegate.tag, "addHeartRateListener()")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient addHeartRateListener only support wear!")
        }
        // Runs after the watch check, so on a non-watch device an interval of 0 still ends in the
        // watch RuntimeException, not the precondition failure.
        Preconditions.checkArgument(interval > 0, "interval must great then zero")
        EventDispatcher.addHeartRateListener(delegate.looper, onHeartRateChangedListener2, interval)
    }

    override fun flushDailyActivityData() {
        // Skips the watch check and logs under the fixed tag "SportClientImpl" rather than
        // delegate.tag.
        Logger.log("SportClientImpl", "flushDailyActivityData")
        EventDispatcher.flushDailyActivityData()
    }

    override fun getDailyActivityDetailData(startTime: Int, endTime: Int): PendingResult<DailyHealthDataList> {
        Logger.log(delegate.tag, "getDailyActivityDetailData(), startTime = $startTime, endTime = $endTime")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient getDailyActivityDetailData only support wear!")
        }
        // Equal times are rejected as well: startTime 100 with endTime 100 throws.
        if (startTime >= endTime) {
            throw RuntimeException("SportClient querySleepData startTime must earlier than endTime!")
        }
        // The lambda runs later, when the dispatcher executes the request, so it captures
        // startTime and endTime. It ignores its Int argument and uses the context only for
        // packageName.
        return delegate.execute({ context, _, service ->
            Logger.log(delegate.tag, "doExecute()  getDailyActivityDetailData")
            // a missing answer from the service becomes an empty result with status 2030
            service.getDailyHealthData(context.packageName, startTime, endTime) ?: DailyHealthDataListParcelable(ArrayList<DailyHealthDataParcelable>(), Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW))
        }, { _, status ->
            Logger.log(delegate.tag, "createFailedResult(), status =" + status.statusMessage)
            // A failed call still returns a list object, empty, that carries the dispatcher's
            // status instead of data.
            DailyHealthDataListParcelable(ArrayList<DailyHealthDataParcelable>(), status)
        })
    }

    /**
     * Unlike most methods, this one does not log before the watch check.
     */
    override fun getRecentlyHeartRate(): PendingResult<HeartRateData> {
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient getRecentlyHeartRate only support wear!")
        }
        return delegate.execute({ _, _, service ->
            Logger.log(delegate.tag, "doExecute()")
            // Both numeric fields fall back to 0, so callers must read the status to tell a
            // missing reading from real data.
            service.getRecentlyHeartRate() ?: HeartRateParcelable(0, 0, Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW))
        }, { _, status ->
            Logger.log(delegate.tag, "createFailedResult(), status = " + status.statusMessage)
            HeartRateParcelable(0, 0, status)
        })
    }

    override fun queryEcgData(): PendingResult<ElectorData> {
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient queryEcgData only support wear!")
        }
        return delegate.execute({ _, _, service ->
            Logger.log(delegate.tag, "doExecute()  queryEcgData")
            // Same fallback shape as the failure branch below: an empty string, zero numbers and
            // null fields, with only the status different.
            service.queryEcgData() ?: EcgDataParcelable("", 0, 0, 0, 0, 0, 0, 0.0f, null, null, Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW))
        }, { _, status ->
            Logger.log(delegate.tag, "createFailedResult(), status =" + status.statusMessage)
            EcgDataParcelable("", 0, 0, 0, 0, 0, 0, 0.0f, null, null, status)
        })
    }

    override fun querySleepData(startTime: Int, endTime: Int): PendingResult<SportSleepData> {
        Logger.log(delegate.tag, "querySleepData(), startTime = $startTime, endTime = $endTime")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient querySleepData only support wear!")
        }
        // Same strict rule as getDailyActivityDetailData: startTime must be less than endTime.
        if (startTime >= endTime) {
            throw RuntimeException("SportClient querySleepData startTime must earlier than endTime!")
        }
        return delegate.execute({ context, _, service ->
            Logger.log(delegate.tag, "doExecute()")
            // The fallback keeps the requested startTime, so even an empty result still shows
            // which range was asked for.
            service.querySleepData(context.packageName, startTime, endTime) ?: SportSleepDataParcelable(startTime, null, Status(CommonStatusCodes.OMS_SELF_VERSION_TOO_LOW))
        }, { _, status ->
            Logger.log(delegate.tag, "createFailedResult(), status = " + status.statusMessage)
            SportSleepDataParcelable(startTime, null, status)
        })
    }

    override fun removeDailyActivityListener(onDailyActivityChangedListener: OnDailyActivityChangedListener) {
        Logger.log(delegate.tag, "removeDailyActivityListener()")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient removeDailyActivityListener only support wear!")
        }
        // Removal takes no looper; only the listener reference identifies what to drop.
        EventDispatcher.removeDailyActivityListener(onDailyActivityChangedListener)
    }

    override fun removeHeartRateListener(onHeartRateChangedListener2: OnHeartRateChangedListener2) {
        Logger.log(delegate.tag, "removeHeartRateListener()")
        if (!delegate.context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            throw RuntimeException("SportClient removeHeartRateListener only support wear!")
        }
        EventDispatcher.removeHeartRateListener(onHeartRateChangedListener2)
    }
}
