/*
 * Crash hook that logs each uncaught throwable together with its thread's name. It then passes the
 * same thread and throwable to the handler it replaced, so that handler still runs after the log.
 */
package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.Nullable;

/**
 * Logs an uncaught exception and hands it on to the handler that was there before.
 */
public class UjetUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Application application;
    @Nullable
    public final Thread.UncaughtExceptionHandler previousHandler;

    public UjetUncaughtExceptionHandler(Application application, @Nullable Thread.UncaughtExceptionHandler previousHandler) {
        this.application = application;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(throwable, "Uncaught exception in %s", thread.getName());
        // With no previous handler, the exception is only logged and nothing more happens here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
