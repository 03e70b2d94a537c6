/*
 * Called with the exception when a task fails.
 */
package com.hihonor.mcs.fitness.wear.task;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
