// Stand-in for SLF4J's org.slf4j.event.LoggingEvent under the shrunk name app/logging uses: one
// recorded message of a named logger.
package logevent;

public interface LogEvent {
}
