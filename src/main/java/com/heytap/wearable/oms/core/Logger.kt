package com.heytap.wearable.oms.core

import android.util.Log

/**
 * The SDK's log: log at info level, d and debug at debug level, w for warnings, error for errors.
 */
object Logger {

    /**
     * Prepended to every tag, so the SDK's logs share one tag prefix.
     */
    private const val PREFIX = "Oms."

    fun log(tag: String, message: String) {
        Log.i(PREFIX + tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(PREFIX + tag, message)
    }

    /**
     * Same as d: logs at debug level under the prefixed tag.
     */
    fun debug(tag: String, message: String) {
        Log.d(PREFIX + tag, message)
    }

    fun w(tag: String, message: String) {
        Log.w(PREFIX + tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(PREFIX + tag, message)
    }
}
