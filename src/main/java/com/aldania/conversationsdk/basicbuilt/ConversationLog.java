/*
 * A static logging front end that writes to android.util.Log only while a shared open flag is set.
 * Each call goes through print, which uses splitEqually to cut the message into chunks of up to
 * 4000 characters. print then adds the getPrefix result and a space to each chunk, and logs every
 * line at the requested Level. The flag, the prefix, and the line length are static, so one
 * setLogOpen call affects every caller.
 */
package com.aldania.conversationsdk.basicbuilt;

import android.util.Log;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class ConversationLog {
    /**
     * Assigned in the static block at the end of the class, so it is fixed at 4000 before any log
     * call.
     */
    private static final int LOG_LINE_LENGTH;
    private static boolean LogOpen = false;
    private static String mPrefix;
    public static final ConversationLog INSTANCE = new ConversationLog();
    public static final String LOG_TAG = "TwilioConversation";
    public static final String SPACE = " ";
    public static final String LEFT_SQUARE_BRACKET = "[";
    public static final String RIGHT_SQUARE_BRACKET = "]";

    private ConversationLog() {
    }

    private final void print(String tag, String message, ConversationLog.Level level) {
        if (LogOpen) {
            List<String> chunks = this.splitEqually(message, LOG_LINE_LENGTH);
            // Every line begins with getPrefix() plus a space. Since getPrefix returns an empty
            // string, each logged line starts with a single space.
            List<String> lines = new ArrayList<>(CollectionUtils.sizeOrDefault(chunks, 10));

            for (String chunk : chunks) {
                lines.add(ConversationLog.INSTANCE.getPrefix() + " " + chunk);
            }

            for (String line : lines) {
                switch (level) {
                    case INFORMATION:
                        Log.i(tag, line);
                        break;
                    case WARNING:
                        Log.w(tag, line);
                        break;
                    case ERROR:
                        Log.e(tag, line);
                        break;
                    case DEBUG:
                        Log.d(tag, line);
                        break;
                    default:
                }
            }
        }

    }

    private final List<String> splitEqually(String text, int size) {
        // A null message still logs one line, made only of the prefix and the space.
        if (text == null) {
            List<String> ret = new ArrayList<>();
            ret.add("");
            return ret;
        } else {
            // For example, 9000 characters in 4000-character chunks gives (9000+3999)/4000 = 3
            // chunks. The loop takes 0–4000 and 4000–8000, and the tail step takes 8000–9000. An
            // empty string gives an empty list, so nothing is logged.
            List<String> ret = new ArrayList<>((text.length() + size - 1) / size);
            int start = 0;

            for (int end = start + size; end <= text.length(); end += size) {
                ret.add(text.substring(start, end));
                start = end;
            }

            // When the length is an exact multiple of the size, start already equals the length,
            // and no empty last chunk is added.
            if (start < text.length()) {
                ret.add(text.substring(start));
            }

            return ret;
        }
    }

    /**
     * The no-tag overloads all log under LOG_TAG. The log methods are static so Kotlin callers can
     * call them on the class, as on the object this class stands for.
     */
    public static void d(String message) {
        // The literal here is the same value as LOG_TAG.
        INSTANCE.d("TwilioConversation", message);
    }

    public static void e(String message) {
        INSTANCE.e("TwilioConversation", message);
    }

    // Initialises the stored prefix, but the returned prefix is always empty
    public final String getPrefix() {
        String prefix = mPrefix;
        if (prefix == null || prefix.length() == 0) {
            mPrefix = "[D0-H0-QA4-B][]";
        }

        return "";
    }

    public static void i(String message) {
        INSTANCE.i("TwilioConversation", message);
    }

    /**
     * After a reset, the next getPrefix call stores the default prefix again.
     */
    public final void resetPrefix() {
        mPrefix = null;
    }

    public final void setLogOpen(boolean open) {
        LogOpen = open;
    }

    public static void w(String message) {
        INSTANCE.w("TwilioConversation", message);
    }

    public static void d(String tag, String message) {
        // Only the debug level checks the flag here as well as in print; the other levels rely on
        // print's check alone.
        if (LogOpen) {
            INSTANCE.print(tag, message, ConversationLog.Level.DEBUG);
        }

    }

    public static void e(String tag, String message) {
        INSTANCE.print(tag, message, ConversationLog.Level.ERROR);
    }

    public static void i(String tag, String message) {
        INSTANCE.print(tag, message, ConversationLog.Level.INFORMATION);
    }

    public static void w(String tag, String message) {
        INSTANCE.print(tag, message, ConversationLog.Level.WARNING);
    }

    static {
        LOG_LINE_LENGTH = 4000;
    }

    /**
     * Chooses which android.util.Log method print calls for each line.
     */
    public static enum Level {
        INFORMATION,
        WARNING,
        ERROR,
        DEBUG;

        private Level() {
        }
    }
}
