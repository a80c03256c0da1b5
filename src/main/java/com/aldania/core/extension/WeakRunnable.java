/*
 * Holds its target only through a weak reference, and calls doRun with it only if the target has
 * not yet been garbage-collected; otherwise it does nothing.
 */
package com.aldania.core.extension;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable {
    public final WeakReference<T> ref;

    public WeakRunnable(T t) {
        ref = new WeakReference<>(t);
    }

    @Override
    public void run() {
        T t = ref.get();
        if (t != null) {
            doRun(t);
        }
    }

    public abstract void doRun(T t);
}
