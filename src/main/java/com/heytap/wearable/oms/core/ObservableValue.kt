package com.heytap.wearable.oms.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A value that observers follow: each posted value is merged with the current one, and a new
 * value reaches every observer on that observer's looper.
 */
open class ObservableValue<T> {

    /**
     * Copy-on-write, so observers can be added or removed while postValue iterates.
     */
    private val observers = CopyOnWriteArrayList<LooperObserver>()

    private var value: T? = null

    /**
     * Gives the value to keep from the current one and the posted one; by default the posted one.
     */
    @Suppress("UNCHECKED_CAST")
    open fun merge(old: Any?, new: Any?): T? = new as T?

    open fun isSame(t1: Any?, t2: Any?): Boolean = t1 == t2

    /**
     * With dropSame, a value that isSame as the current one is dropped. Returns whether the value
     * was handed to at least one observer.
     */
    @Synchronized
    fun postValue(t: T, dropSame: Boolean): Boolean {
        val merged = merge(value, t)
        // The check compares against the merged value, so a merge that changes nothing is dropped.
        if (dropSame && isSame(value, merged)) {
            return false
        }
        // The value is kept even with no observers, so later merges start from it.
        value = merged
        observers.forEach { it.post(merged) }
        return observers.isNotEmpty()
    }

    fun addObserver(observer: LooperObserver) {
        // Relies on LooperObserver equality: an equal wrapper added twice is kept once.
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: LooperObserver) {
        observers.remove(observer)
    }

    fun hasObservers(): Boolean = observers.isNotEmpty()
}
