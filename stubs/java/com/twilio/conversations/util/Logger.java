// Stand-in for the Twilio Conversations SDK's logger (com.twilio.conversations.util.Logger, not on
// Maven Central): Companion.getLogger gives the logger named after a class; e writes to the log.
package com.twilio.conversations.util;

import android.util.Log;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class Logger {
    public static final Companion Companion = new Companion();

    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void e(String message) {
        Log.e(name, message);
    }

    public static final class Companion {
        public Logger getLogger(KClass<?> kClass) {
            return new Logger(JvmClassMappingKt.getJavaClass(kClass).getSimpleName());
        }
    }
}
