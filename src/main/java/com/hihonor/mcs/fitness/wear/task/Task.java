package com.hihonor.mcs.fitness.wear.task;

/**
 * The result of an asynchronous call, complete once with a result or an exception.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnFailureListener(OnFailureListener onFailureListener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener);

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract boolean isComplete();

    public abstract boolean isSuccess();

    public abstract void setException(Exception exception);

    /**
     * Setting a result or an exception completes the task. Call exactly one of the two, once.
     */
    public abstract void setResult(TResult result);
}
