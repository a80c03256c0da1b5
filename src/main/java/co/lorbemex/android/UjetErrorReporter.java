/*
 * Keeps a bounded in-memory tail of log lines and writes a given list to the platform log at info
 * level under the UJET-report tag.
 */
package co.lorbemex.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the latest log lines and hands them on when something went wrong. */
public class UjetErrorReporter {

    /** The latest log lines, oldest first. */
    public static class LogBuffer {
        public static final int SIZE = 200;
        private final List<String> lines = new ArrayList<>();

        public synchronized void add(String line) {
            lines.add(line);
            if (lines.size() > SIZE) {
                lines.remove(0);
            }
        }

        public synchronized List<String> getLogs() {
            // Returns a copy, so callers can iterate it while other threads keep adding lines.
            return new ArrayList<>(lines);
        }

        public synchronized void clear() {
            lines.clear();
        }
    }

    public final LogBuffer logBuffer = new LogBuffer();

    public void sendLogs(List<String> logs) {
        for (String line : logs) {
            Log.i("UJET-report", line);
        }
    }
}
