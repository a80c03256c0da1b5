/*
 * Forwards each message to a delegate once one is set. Until then, messages go to NopLogger when
 * nopEnabled is true, or otherwise to a lazily created EventRecordingLogger over the shared queue.
 * Equality and hash code depend on the name only.
 */
package app.logging;

import logapi.MessageLogger;
import logevent.EventRecordingLogger;
import logevent.LogEvent;
import logevent.QueuedLogEvent;

import java.lang.reflect.Method;
import java.util.Queue;

/**
 * DelegatingLogger logs messages to its delegate, unless the delegate is not set,
 * in which case it stores messages in a queue or, when NOP is enabled, drops them.
 */
public class DelegatingLogger
        implements MessageLogger {
    public final String name;
    public volatile MessageLogger delegate;
    public Method logMethod;
    public EventRecordingLogger eventAdapter;
    public Queue<QueuedLogEvent> eventQueue;

    public final boolean nopEnabled;
    public Boolean logMethodAvailable;

    public DelegatingLogger(String name, Queue<QueuedLogEvent> eventQueue, boolean nopEnabled) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.nopEnabled = nopEnabled;
    }

    @Override
    public void logMessage(String s) {
        // The volatile delegate is read once, so each message goes to a single target even if the
        // delegate is set concurrently.
        MessageLogger log = delegate;
        if (log == null) {
            if (this.nopEnabled) {
                log = NopLogger.INSTANCE;
            } else {
                // Created on first need and then reused; it is built with this logger and the
                // queue.
                if (eventAdapter == null) {
                    eventAdapter = new EventRecordingLogger(this, eventQueue);
                }
                log = eventAdapter;
            }
        }
        log.logMessage(s);
    }

    public boolean isLogMethodAvailable() {
        // The answer is cached after the first reflective lookup, and is true when the delegate
        // has a public log(LogEvent) method; expects the delegate to be set on the first call.
        if (logMethodAvailable != null)
            return logMethodAvailable;
        else {
            try {
                logMethod = delegate.getClass().getMethod("log", LogEvent.class);
                logMethodAvailable = true;
            } catch (NoSuchMethodException e) {
                logMethodAvailable = false;
            }
            return logMethodAvailable;
        }
    }

    /**
     * Equality comparator only looks at this logger's name, ignoring the state
     * of its delegate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class comparison, so a subclass instance never equals a DelegatingLogger with the
        // same name.
        if (o == null || DelegatingLogger.class != o.getClass())
            return false;

        DelegatingLogger that = (DelegatingLogger) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String getName() {
        return name;
    }
}
