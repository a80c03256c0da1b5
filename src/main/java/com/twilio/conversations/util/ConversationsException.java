package com.twilio.conversations.util;

import com.twilio.util.ErrorInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The exception message is the string form of errorInfo, which is "null" when errorInfo is null.
 */
public final class ConversationsException extends Exception {
    public final ErrorInfo errorInfo;

    public ConversationsException(ErrorInfo errorInfo, Throwable cause) {
        super(String.valueOf(errorInfo), cause);
        this.errorInfo = errorInfo;
    }

    public final ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    // Bit 2 of the mask means the cause was not given and defaults to null
    public ConversationsException(ErrorInfo errorInfo, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Only the cause argument is replaced, and only when bit 2 is set; other bits are ignored.
        this(errorInfo, (mask & 2) != 0 ? null : cause);
    }
}
