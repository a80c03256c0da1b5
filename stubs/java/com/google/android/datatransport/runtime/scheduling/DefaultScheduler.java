// Stand-in for Google data transport's DefaultScheduler: b (shrunk) stores an event for sending.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public class DefaultScheduler {
    public final EventStore eventStore;

    public DefaultScheduler(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    public static Object b(DefaultScheduler scheduler, TransportContext context, EventInternal event) {
        // Only stores the event; the library's scheduler also schedules an upload job after
        // persisting it.
        scheduler.eventStore.persist(context, event);
        return null;
    }
}
