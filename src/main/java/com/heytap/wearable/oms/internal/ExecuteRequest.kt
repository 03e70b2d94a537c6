package com.heytap.wearable.oms.internal

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.aidl.IWearableService
import com.heytap.wearable.oms.common.Result
import com.heytap.wearable.oms.common.Status

/**
 * One call of a client: execute runs against the bound service with the request id, fail builds
 * the result from the request id and a failure Status, and the result is delivered on looper.
 * With notifyConnectionFailed, a request fails as soon as the service can't be reached; without
 * it, the request waits for the service until it times out.
 */
class ExecuteRequest<R : Result>(
    val looper: Looper,
    val execute: (Context, Int, IWearableService) -> R,
    val fail: (Int, Status) -> R,
    val notifyConnectionFailed: Boolean
)
