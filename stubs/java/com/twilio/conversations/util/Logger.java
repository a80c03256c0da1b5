// Stand-in for the Twilio Conversations SDK's logger (com.twilio.conversations.util.Logger, not on
// Maven Central): Companion.getLogger gives the logger named after a class.
package com.twilio.conversations.util;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class Logger {
    public static final Companion Companion = new Companion();

    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public static final class Companion {
        public Logger getLogger(KClass<?> kClass) {
            return new Logger(JvmClassMappingKt.getJavaClass(kClass).getSimpleName());
        }
    }
}
