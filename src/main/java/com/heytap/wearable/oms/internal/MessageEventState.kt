/*
 * Shared singleton observable of message events, on which MessageClientImpl registers its listener
 * proxies.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.core.ObservableValue

internal object MessageEventState : ObservableValue<MessageEventParcelable>()
