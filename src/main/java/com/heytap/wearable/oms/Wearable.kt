/*
 * Builds each client implementation from a Context plus ClientCore settings taken from
 * WearableOptions. The options carry only a Looper, which defaults to the main looper. Every
 * getter constructs a new client, and nothing is cached.
 */
package com.heytap.wearable.oms

import android.content.Context
import android.os.Looper
import com.heytap.wearable.oms.internal.ClientCore
import com.heytap.wearable.oms.internal.MessageClientImpl
import com.heytap.wearable.oms.internal.NodeClientImpl
import com.heytap.wearable.oms.internal.SportClientImpl
import com.heytap.wearable.oms.internal.WearableCapabilityClient
import com.heytap.wearable.oms.internal.WristClientImpl

object Wearable {
    class WearableOptions private constructor(builder: Builder) {
        /**
         * Copied when build() runs, so a later setLooper call on the same builder leaves options
         * that are already built unchanged.
         */
        internal var looper: Looper? = builder.looper
        internal val settings: ClientCore.ClientSettings
            get() {
                // Recomputed on each read, so every client gets its own ClientSettings built from
                // the looper at that moment.
                return ClientCore.ClientSettings.ClientSettingsBuilder().setLooper(looper!!).build()
            }

        class Builder {
            internal var looper: Looper? = null

            init {
                looper = Looper.getMainLooper()
            }

            fun setLooper(looper: Looper): Builder {
                this.looper = looper
                return this
            }

            fun build(): WearableOptions {
                return WearableOptions(this)
            }
        }

    }

    /**
     * Created once when Wearable is first used, so clients made without explicit options share
     * settings bound to the main looper.
     */
    private val defaultOptions = WearableOptions.Builder().build()

    @JvmStatic
    @JvmOverloads
    fun getCapabilityClient(context: Context, options: WearableOptions = defaultOptions): CapabilityClient =
        WearableCapabilityClient(context, options.settings)

    @JvmStatic
    @JvmOverloads
    fun getMessageClient(context: Context, options: WearableOptions = defaultOptions): MessageClient =
        MessageClientImpl(context, options.settings)

    @JvmStatic
    @JvmOverloads
    fun getNodeClient(context: Context, options: WearableOptions = defaultOptions): NodeClient =
        NodeClientImpl(context, options.settings)

    @JvmStatic
    @JvmOverloads
    fun getSportClient(context: Context, options: WearableOptions = defaultOptions): SportClient =
        SportClientImpl(context, options.settings)

    @JvmStatic
    @JvmOverloads
    fun getWristClient(context: Context, options: WearableOptions = defaultOptions): WristClient =
        WristClientImpl(context, options.settings)
}
