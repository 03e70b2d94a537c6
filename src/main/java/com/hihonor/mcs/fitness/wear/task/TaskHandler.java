/*
 * Runs a Callable on the supplied Executor and returns a TaskImpl that completes with its return
 * value or its thrown exception. If execute() itself throws, for example on rejection, the task
 * fails at once on the calling thread.
 */
package com.hihonor.mcs.fitness.wear.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class TaskHandler {
    public final <TResult> Task<TResult> call(Executor executor, final Callable<TResult> callable) {
        final TaskImpl<TResult> taskImpl = new TaskImpl<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        taskImpl.setResult(callable.call());
                    } catch (Exception e) {
                        taskImpl.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            taskImpl.setException(e);
        }
        return taskImpl;
    }
}
