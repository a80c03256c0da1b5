// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): a result that is set
// once; listeners added before run when it is set, listeners added after run at once, on the caller's
// thread.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    boolean complete;
    T result;
    Exception exception;
    final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public boolean isCanceled() {
        // Tasks here cannot be canceled, while the library's can be canceled through a
        // CancellationToken.
        return false;
    }

    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public boolean setResult(T value) {
        // A second completion answers false here; the library's TaskCompletionSource.setResult
        // throws, and only trySetResult answers false.
        return finish(value, null);
    }

    public boolean setException(Exception error) {
        return finish(null, error);
    }

    boolean finish(T value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
        return true;
    }

    void whenDone(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        // The listener runs before the add call returns; the library posts listeners added without
        // an executor to the main thread, later.
        r.run();
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The activity is ignored; the library removes such a listener when the activity stops.
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        whenDone(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        whenDone(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public <R> Task<R> continueWith(final Continuation<T, R> continuation) {
        final Task<R> next = new Task<>();
        whenDone(() -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    public <R> Task<R> continueWithTask(final Continuation<T, Task<R>> continuation) {
        final Task<R> next = new Task<>();
        whenDone(() -> {
            try {
                Task<R> inner = continuation.then(this);
                inner.addOnCompleteListener(t -> next.finish(t.result, t.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    public <R> Task<R> onSuccessTask(final SuccessContinuation<T, R> continuation) {
        final Task<R> next = new Task<>();
        whenDone(() -> {
            if (exception != null) {
                next.setException(exception);
                return;
            }
            try {
                Task<R> inner = continuation.then(result);
                inner.addOnCompleteListener(t -> next.finish(t.result, t.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }
}
