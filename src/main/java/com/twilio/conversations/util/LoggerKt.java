package com.twilio.conversations.util;

import kotlin.jvm.internal.Reflection;

/**
 * This extension for Any fetches the logger for the receiver's class.
 */
public final class LoggerKt {
    public static final Logger getLogger(Object receiver) {
        // The logger is chosen by the runtime class, so a subclass gets its own logger instead of
        // the declaring class's.
        return Logger.Companion.getLogger(Reflection.getOrCreateKotlinClass(receiver.getClass()));
    }
}
