// Stand-in for SLF4J's org.slf4j.event.SubstituteLoggingEvent under the shrunk name app/logging
// uses: a message held back, with its logger, until a real logger is set.
package logevent;

import logapi.MessageLogger;

public class QueuedLogEvent implements LogEvent {
    public final MessageLogger logger;
    public final String message;

    public QueuedLogEvent(MessageLogger logger, String message) {
        this.logger = logger;
        this.message = message;
    }
}
