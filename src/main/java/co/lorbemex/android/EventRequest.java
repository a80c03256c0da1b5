/*
 * Wraps one event batch; the Builder only holds the batch, and build makes a new request from it
 * on each call.
 */
package co.lorbemex.android;

/** A request that records a batch of usage events. */
public class EventRequest {
    public final EventBatch batch;

    public EventRequest(EventBatch batch) {
        this.batch = batch;
    }

    public static class Builder {
        public final EventBatch batch;

        public Builder(EventBatch batch) {
            this.batch = batch;
        }

        public EventRequest build() {
            return new EventRequest(batch);
        }
    }
}
