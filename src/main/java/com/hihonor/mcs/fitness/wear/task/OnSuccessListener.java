/*
 * Called with a task's result when it succeeds.
 */
package com.hihonor.mcs.fitness.wear.task;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
