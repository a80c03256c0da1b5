/*
 * Static helpers only; the private constructor stops instances. Every method passes the message
 * through String.valueOf before logging, so a null message is written as the text "null".
 */
package com.aldania.core.log;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag. e/error/LogException are
 * errors, warn warnings, log/info information, c/debug debug output; d takes its own tag and an
 * android.util.Log priority (Log.DEBUG = 3, Log.INFO = 4, ...).
 */
public final class Logging {

    public static final String TAG = "Loopt";

    private Logging() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void LogException(String message) {
        // The new Exception is built here only to add a stack trace of this call to the log entry;
        // it is never thrown.
        Log.e(TAG, String.valueOf(message), new Exception(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message, int priority) {
        // A null tag falls back to TAG, and the priority goes to Log.println unchanged, so it must
        // be one of android.util.Log's levels.
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
    }
}
