/*
 * A single shared record of restarts; start() stamps the time and counts the start while holding
 * the instance's lock.
 */
package app.media;

import android.os.SystemClock;

/**
 * Notes when the chat last started sending a message again (a text resent or an image uploaded
 * again), and how many times.
 */
public final class MediaUploadTracker {

    public static final MediaUploadTracker INSTANCE = new MediaUploadTracker();

    /** Uptime in milliseconds of the last start; 0 before the first. */
    public long lastStartMillis;
    public int starts;

    private MediaUploadTracker() {
    }

    public synchronized void start() {
        // Uptime leaves out deep sleep and does not follow wall-clock changes, so the difference
        // between two stamps measures time spent awake.
        lastStartMillis = SystemClock.uptimeMillis();
        starts++;
    }
}
