// Stand-in for SLF4J's org.slf4j.Logger under the shrunk name the app's logging classes use
// (app/logging): a named logger whose one output call is logMessage.
package logapi;

public interface MessageLogger {
    String getName();

    void logMessage(String msg);
}
