// Stand-in for SLF4J's org.slf4j.event.EventRecodingLogger under the shrunk name app/logging
// uses: each message goes into the queue as a QueuedLogEvent of the logger it stands for.
package logevent;

import java.util.Queue;

import logapi.MessageLogger;

public class EventRecordingLogger implements MessageLogger {
    public final MessageLogger logger;
    public final Queue<QueuedLogEvent> eventQueue;

    public EventRecordingLogger(MessageLogger logger, Queue<QueuedLogEvent> eventQueue) {
        this.logger = logger;
        this.eventQueue = eventQueue;
    }

    @Override
    public String getName() {
        return logger.getName();
    }

    @Override
    public void logMessage(String msg) {
        eventQueue.add(new QueuedLogEvent(logger, msg));
    }
}
