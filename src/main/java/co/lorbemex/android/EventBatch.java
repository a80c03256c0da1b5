/*
 * Holds the list of call events sent in one batch.
 */
package co.lorbemex.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Usage events sent together. */
public class EventBatch {
    public final List<CallEvent> events;

    public EventBatch(List<CallEvent> events) {
        this.events = events;
    }

    public static EventBatch create(CallEvent... events) {
        // Copying the varargs into a new ArrayList makes the batch's list growable and independent
        // of the caller's array.
        List<CallEvent> list = new ArrayList<>();
        Collections.addAll(list, events);
        return new EventBatch(list);
    }
}
