package com.hihonor.mcs.fitness.wear.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Listeners of a task are called on the main thread.
 */
public final class TaskExecutors {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * post queues each runnable on the main looper, so it runs later and never inline.
     */
    private static final Executor MAIN_EXECUTOR = MAIN_HANDLER::post;

    public static Executor mainThreadExecutor() {
        return MAIN_EXECUTOR;
    }
}
