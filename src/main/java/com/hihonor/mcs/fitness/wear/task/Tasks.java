package com.hihonor.mcs.fitness.wear.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a callable off the calling thread and gives its task. Client calls bind the service and
 * wait for the main thread to deliver the connection, so they never run on the caller's thread.
 */
public final class Tasks {
    /**
     * A cached pool starts threads as calls overlap and reuses idle ones.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WearKitTask");
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private static final TaskHandler TASK_HANDLER = new TaskHandler();

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return TASK_HANDLER.call(BACKGROUND, callable);
    }

    /**
     * Same as callInBackground, so it also never runs on the caller's thread.
     */
    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return callInBackground(callable);
    }
}
