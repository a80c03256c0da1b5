/*
 * Holds a builder rather than a built request, so Analytics.sendEvents receives whatever the
 * builder holds when the task finally runs.
 */
package co.lorbemex.android;

/** Records a batch of usage events (run later). */
public class SendEventsTask implements Runnable {
    public final Analytics analytics;
    public final EventRequest.Builder request;

    public SendEventsTask(Analytics analytics, EventRequest.Builder request) {
        this.analytics = analytics;
        this.request = request;
    }

    @Override
    public void run() {
        analytics.sendEvents(request);
    }
}
