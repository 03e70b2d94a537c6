/*
 * Holds a one-shot result. The first setResult or setException call marks it complete under lock,
 * wakes waiters and posts each queued listener of the matching kind to the main-thread executor;
 * later completion calls are ignored. Listeners added after completion skip the queue and are
 * posted directly if they match the outcome. Getters read state under the same lock.
 */
package com.hihonor.mcs.fitness.wear.task;

import java.util.ArrayList;
import java.util.List;

public final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Set once and never reset to false; its changes and listener queueing are guarded by lock.
     */
    public boolean complete;
    public Exception exception;
    public final Object lock = new Object();
    /**
     * Serialises the late-listener callbacks with each other; it is separate from lock, so they
     * run without blocking completion.
     */
    public final Object lateListenerLock = new Object();
    public final List<OnFailureListener> failureListeners = new ArrayList<>();
    public TResult result;
    public final List<OnSuccessListener> successListeners = new ArrayList<>();

    /**
     * Runs under lock, so a queued failure listener sees the exception set by the completing
     * call.
     */
    private void callQueued(OnFailureListener onFailureListener) {
        synchronized (this.lock) {
            onFailureListener.onFailure(this.exception);
        }
    }

    private void callQueued(OnSuccessListener onSuccessListener) {
        synchronized (this.lock) {
            onSuccessListener.onSuccess(this.result);
        }
    }

    /**
     * Used for listeners added after completion. A null listener is skipped here, while a null
     * passed before completion is skipped during dispatch.
     */
    private void callLate(OnFailureListener onFailureListener) {
        synchronized (this.lateListenerLock) {
            if (onFailureListener != null) {
                onFailureListener.onFailure(this.exception);
            }
        }
    }

    /**
     * Dispatches queued failure listeners and then empties the list. It runs only from
     * setException while lock is held, so no listener can be added during the loop. On success
     * it clears the list without calling anyone.
     */
    public final void dispatchFailureListeners() {
        for (OnFailureListener onFailureListener : this.failureListeners) {
            try {
                if (!isSuccess() && onFailureListener != null) {
                    TaskExecutors.mainThreadExecutor().execute(() -> callQueued(onFailureListener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
        // Clearing drops the listener references, so each one is posted at most once.
        this.failureListeners.clear();
    }

    private void callLate(OnSuccessListener onSuccessListener) {
        synchronized (this.lateListenerLock) {
            if (onSuccessListener != null) {
                onSuccessListener.onSuccess(this.result);
            }
        }
    }

    /**
     * Same as dispatchFailureListeners() but for success listeners; on failure they are dropped
     * unqueued.
     */
    public final void dispatchSuccessListeners() {
        for (OnSuccessListener onSuccessListener : this.successListeners) {
            try {
                if (isSuccess() && onSuccessListener != null) {
                    TaskExecutors.mainThreadExecutor().execute(() -> callQueued(onSuccessListener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
        this.successListeners.clear();
    }

    @Override
    public Task<TResult> addOnFailureListener(final OnFailureListener onFailureListener) {
        boolean isCompleted;
        synchronized (this.lock) {
            // Reading complete and queueing happen in one locked step, so a listener is either in
            // the list before dispatch or sees complete as true, never missed between the two.
            isCompleted = this.complete;
            if (!isCompleted) {
                this.failureListeners.add(onFailureListener);
            }
        }
        // Checked outside lock because the outcome cannot change once complete is true.
        if (isCompleted && !isSuccess()) {
            TaskExecutors.mainThreadExecutor().execute(() -> callLate(onFailureListener));
        }
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener onSuccessListener) {
        boolean isCompleted;
        synchronized (this.lock) {
            isCompleted = this.complete;
            if (!isCompleted) {
                this.successListeners.add(onSuccessListener);
            }
        }
        if (isCompleted && isSuccess()) {
            TaskExecutors.mainThreadExecutor().execute(() -> callLate(onSuccessListener));
        }
        return this;
    }

    @Override
    public Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (this.lock) {
            if (this.exception == null) {
                return this.result;
            } else {
                // Does not wait for completion: before it, both fields are unset and the call
                // returns null. After a failure, the stored exception is wrapped in a
                // RuntimeException.
                throw new RuntimeException(this.exception);
            }
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public boolean isSuccess() {
        synchronized (this.lock) {
            return this.complete && this.exception == null;
        }
    }

    @Override
    public void setException(Exception exc) {
        synchronized (this.lock) {
            // Only the first completion counts. For example, setResult followed by setException
            // keeps the result and discards the later exception.
            if (!this.complete) {
                this.complete = true;
                // A null exc still sets complete with no exception, so isSuccess() turns true and
                // queued failure listeners are dropped.
                this.exception = exc;
                // Wakes any thread waiting on lock before listeners are dispatched.
                this.lock.notifyAll();
                dispatchFailureListeners();
            }
        }
    }

    @Override
    public void setResult(TResult result) {
        synchronized (this.lock) {
            if (!this.complete) {
                this.complete = true;
                this.result = result;
                this.lock.notifyAll();
                // dispatchSuccessListeners calls isSuccess, which takes lock again; Java monitors
                // are reentrant, so this same thread proceeds.
                dispatchSuccessListeners();
            }
        }
    }
}
