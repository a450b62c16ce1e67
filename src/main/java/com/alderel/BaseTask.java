package com.alderel;

import android.os.Handler;
import android.os.Looper;

/**
 * A task whose work runs off the main thread. Its result reaches onResult on the main thread only
 * while the task is active; the outcome goes to the round's observer.
 */
abstract class BaseTask {
    volatile boolean done;
    private volatile boolean cancelled;
    private volatile boolean active = true;
    PayObserver observer;

    boolean isDone() {
        return done;
    }

    boolean isCancelled() {
        return cancelled;
    }

    public void onCancelled() {
        cancelled = true;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    public abstract void prepareResults();

    public abstract Object runInBackground(Object... args);

    protected abstract void onResult(Object result);

    void execute(final Object... args) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = runInBackground(args);
                if (active) main.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    void onSuccess() {
        observer.onSuccess();
    }

    void onFailure() {
        observer.onFailure();
    }
}
