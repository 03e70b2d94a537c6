package com.heytap.wearable.oms.core

import java.util.concurrent.Executors

/**
 * Runs work off the caller's thread, on a pool of daemon threads shared by the whole SDK.
 */
object TaskRunner {

    /**
     * The cached pool grows with demand, and daemon threads never keep the process alive.
     */
    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "OmsTaskRunner").apply { isDaemon = true }
    }

    fun run(block: () -> Unit) {
        executor.execute(block)
    }
}
