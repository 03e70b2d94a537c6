package com.hihonor.mcs.fitness.wear.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that completes once: the first setResult or setException wins, and later calls are ignored.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    public boolean c;
    public Exception e;
    public final Object a = new Object();
    public final Object b = new Object();
    public final List<OnFailureListener> g = new ArrayList<>();
    public TResult d;
    public final List<OnSuccessListener> f = new ArrayList<>();

    /**
     * Runs under lock a, so a queued failure listener sees the exception set by the completing
     * call.
     */
    private void b(OnFailureListener onFailureListener) {
        synchronized (this.a) {
            onFailureListener.onFailure(this.e);
        }
    }

    private void b(OnSuccessListener onSuccessListener) {
        synchronized (this.a) {
            onSuccessListener.onSuccess(this.d);
        }
    }

    private void a(OnFailureListener onFailureListener) {
        synchronized (this.b) {
            if (onFailureListener != null) {
                onFailureListener.onFailure(this.e);
            }
        }
    }

    /**
     * Dispatches queued failure listeners and then empties the list. It runs only from
     * setException while lock a is held, so no listener can be added during the loop. On success
     * it clears the list without calling anyone.
     */
    public final void a() {
        for (OnFailureListener onFailureListener : this.g) {
            try {
                if (!isSuccess() && onFailureListener != null) {
                    TaskExecutors.a().execute(() -> b(onFailureListener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
        this.g.clear();
    }

    private void a(OnSuccessListener onSuccessListener) {
        synchronized (this.b) {
            if (onSuccessListener != null) {
                onSuccessListener.onSuccess(this.d);
            }
        }
    }

    /**
     * Same as a() but for success listeners; on failure they are dropped unqueued.
     */
    public final void b() {
        for (OnSuccessListener onSuccessListener : this.f) {
            try {
                if (isSuccess() && onSuccessListener != null) {
                    TaskExecutors.a().execute(() -> b(onSuccessListener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
        this.f.clear();
    }

    @Override
    public Task<TResult> addOnFailureListener(final OnFailureListener onFailureListener) {
        boolean isCompleted;
        synchronized (this.a) {
            isCompleted = this.c;
            if (!isCompleted) {
                this.g.add(onFailureListener);
            }
        }
        // Checked outside lock a because the outcome cannot change once c is true.
        if (isCompleted && !isSuccess()) {
            TaskExecutors.a().execute(() -> a(onFailureListener));
        }
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(final OnSuccessListener onSuccessListener) {
        boolean isCompleted;
        synchronized (this.a) {
            isCompleted = this.c;
            if (!isCompleted) {
                this.f.add(onSuccessListener);
            }
        }
        if (isCompleted && isSuccess()) {
            TaskExecutors.a().execute(() -> a(onSuccessListener));
        }
        return this;
    }

    @Override
    public Exception getException() {
        Exception exc;
        synchronized (this.a) {
            exc = this.e;
        }
        return exc;
    }

    @Override
    public TResult getResult() {
        TResult tresult;
        synchronized (this.a) {
            if (this.e == null) {
                tresult = this.d;
            } else {
                throw new RuntimeException(this.e);
            }
        }
        return tresult;
    }

    @Override
    public boolean isComplete() {
        boolean z;
        synchronized (this.a) {
            z = this.c;
        }
        return z;
    }

    @Override
    public boolean isSuccess() {
        boolean z;
        synchronized (this.a) {
            // A task that is not complete counts as neither success nor failure.
            z = this.c && this.e == null;
        }
        return z;
    }

    @Override
    public void setException(Exception exc) {
        synchronized (this.a) {
            if (!this.c) {
                this.c = true;
                this.e = exc;
                // Wakes any thread waiting on lock a before listeners are dispatched.
                this.a.notifyAll();
                a();
            }
        }
    }

    @Override
    public void setResult(TResult tresult) {
        synchronized (this.a) {
            if (!this.c) {
                this.c = true;
                this.d = tresult;
                this.a.notifyAll();
                b();
            }
        }
    }
}
