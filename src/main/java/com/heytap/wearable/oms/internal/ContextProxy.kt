/*
 * Holds one process-wide Context behind a delegated property. Reading it before any write throws
 * IllegalStateException, and only the first write is stored.
 */
package com.heytap.wearable.oms.internal

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object ContextProxy {

    private class ContextProperty : ReadWriteProperty<Any?, Context> {

        private var context: Context? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): Context {
            return checkNotNull(context, lazyMessage = { "ContextProxy should be initialized before get." })
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Context) {
            // Later writes are silently ignored, so a different context can never replace the
            // first one.
            if (context == null) {
                context = value
            }
        }
    }

    private val contextProperty = ContextProperty()

    /**
     * JvmStatic lets Java callers use the getter and setter as static methods.
     */
    @JvmStatic
    var context: Context by contextProperty
}
