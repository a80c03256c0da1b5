// Stand-in for Google data transport's EventStore: events waiting to be sent, kept in memory.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public final List<EventInternal> pending = new ArrayList<>();
    public final List<TransportContext> contexts = new ArrayList<>();

    public synchronized void persist(TransportContext context, EventInternal event) {
        contexts.add(context);
        pending.add(event);
    }

    /** Drops the events that can no longer be sent; answers how many. */
    public synchronized int cleanUp() {
        int n = pending.size();
        // Drops every event whatever its age; the library's cleanUp drops only expired ones.
        pending.clear();
        contexts.clear();
        return n;
    }
}
