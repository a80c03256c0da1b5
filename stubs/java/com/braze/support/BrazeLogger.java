// Stand-in for Braze's logger (com.braze.support.BrazeLogger): writes to the device log at or above
// the set level.
package com.braze.support;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class BrazeLogger {
    public static int logLevel = Log.INFO;

    public enum Priority {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

        final int level;

        Priority(int level) {
            this.level = level;
        }
    }

    private BrazeLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void brazelog(Object source, Priority priority, Throwable error, Function0<String> message) {
        if (priority.level >= logLevel) {
            String tag = source == null ? "Braze" : source.getClass().getSimpleName();
            Log.println(priority.level, tag, message.invoke() + (error == null ? "" : "\n" + Log.getStackTraceString(error)));
        }
    }

    public static void brazelog(Object source, Priority priority, Function0<String> message) {
        brazelog(source, priority, null, message);
    }

    public static void brazelog(Priority priority, Function0<String> message) {
        brazelog(null, priority, null, message);
    }

    public static void brazelog(Priority priority, Throwable error, Function0<String> message) {
        brazelog(null, priority, error, message);
    }
}
