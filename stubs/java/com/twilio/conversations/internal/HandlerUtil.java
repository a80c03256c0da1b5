// Stand-in for the Twilio SDK's internal HandlerUtil (not on Maven Central): the handler that app
// listeners are called on, the calling thread's looper or else the main looper.
package com.twilio.conversations.internal;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    public static Handler setupListenerHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}
