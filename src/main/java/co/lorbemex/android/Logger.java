/*
 * Static logger over android.util.Log. Every alias goes through println, which drops messages
 * below the current level, formats the rest, adds any throwable's stack trace and writes under the
 * current tag. When an error reporter is set, each line written is also appended to its log
 * buffer. init replaces the tag and level for all later calls.
 */
package co.lorbemex.android;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The SDK's log: messages below the level given at init are dropped.
 */
public final class Logger {

    /**
     * These defaults hold until init: messages below WARN are dropped.
     */
    public static String tag = "UJET";
    public static int level = Log.WARN;
    /**
     * Optional; when set, every line that is written also goes into its logBuffer.
     */
    @Nullable
    public static UjetErrorReporter errorReporter;

    private Logger() {
    }

    public static void init(String tag, int logLevel) {
        Logger.tag = tag;
        Logger.level = logLevel;
    }

    private static String format(String message, Object... args) {
        // A null message prints as "null" instead of failing in String.format.
        if (message == null) {
            return "null";
        }
        // With no arguments the message is printed as it is, so a literal "%" cannot break it.
        // With arguments it is formatted in Locale.US, for example ("%d of %d", 2, 5) gives "2 of
        // 5" on any device locale.
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    private static void println(int priority, @Nullable Throwable t, String message, Object... args) {
        // Android priorities rise with severity (VERBOSE 2 up to ERROR 6). At the default WARN,
        // verbose, debug and info calls return here before any formatting.
        if (priority < level) {
            return;
        }
        String text = format(message, args);
        // The stack trace goes on its own line under the message, in the same log entry.
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
        // The reporter is read once into a local, so a reassignment on another thread cannot null
        // it between the check and the add.
        UjetErrorReporter reporter = errorReporter;
        if (reporter != null) {
            reporter.logBuffer.add(text);
        }
    }

    /**
     * Aliases grouped by level: v, verbose and trace are VERBOSE; d, debug and log are DEBUG; i,
     * info and notice are INFO; w and warn are WARN; error and logException are ERROR. Overloads
     * with a Throwable add its stack trace.
     */
    public static void v(String message, Object... args) { println(Log.VERBOSE, null, message, args); }
    public static void verbose(String message, Object... args) { println(Log.VERBOSE, null, message, args); }
    public static void trace(String message, Object... args) { println(Log.VERBOSE, null, message, args); }
    public static void d(String message, Object... args) { println(Log.DEBUG, null, message, args); }
    public static void debug(String message, Object... args) { println(Log.DEBUG, null, message, args); }
    public static void log(String message, Object... args) { println(Log.DEBUG, null, message, args); }
    public static void log(Throwable t, String message, Object... args) { println(Log.DEBUG, t, message, args); }
    public static void d(Throwable t, String message, Object... args) { println(Log.DEBUG, t, message, args); }
    public static void debug(Throwable t, String message, Object... args) { println(Log.DEBUG, t, message, args); }
    public static void info(Throwable t, String message, Object... args) { println(Log.INFO, t, message, args); }
    public static void i(String message, Object... args) { println(Log.INFO, null, message, args); }
    public static void info(String message, Object... args) { println(Log.INFO, null, message, args); }
    public static void notice(String message, Object... args) { println(Log.INFO, null, message, args); }
    public static void w(String message, Object... args) { println(Log.WARN, null, message, args); }
    public static void warn(String message, Object... args) { println(Log.WARN, null, message, args); }
    public static void w(Throwable t, String message, Object... args) { println(Log.WARN, t, message, args); }
    public static void warn(Throwable t, String message, Object... args) { println(Log.WARN, t, message, args); }
    public static void error(String message, Object... args) { println(Log.ERROR, null, message, args); }
    public static void error(Throwable t, String message, Object... args) { println(Log.ERROR, t, message, args); }
    public static void logException(Throwable t, String message, Object... args) { println(Log.ERROR, t, message, args); }
}
