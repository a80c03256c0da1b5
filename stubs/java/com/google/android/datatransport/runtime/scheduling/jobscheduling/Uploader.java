// Stand-in for Google data transport's Uploader; nothing is uploaded here. Its shrunk lambdas: i cleans
// the store up, g drops events that were sent, c records failed sends per backend.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import java.util.HashMap;
import java.util.Map;

public class Uploader {
    public final EventStore eventStore;
    public final Map<Object, Integer> failures = new HashMap<>();

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    public static Object i(Uploader uploader) {
        return uploader.eventStore.cleanUp();
    }

    public static Object g(Uploader uploader, Iterable<?> sent) {
        synchronized (uploader.eventStore) {
            for (Object event : sent) {
                uploader.eventStore.pending.remove(event);
            }
        }
        return null;
    }

    public static Object c(Uploader uploader, Map<?, ?> failedCounts) {
        for (Map.Entry<?, ?> e : failedCounts.entrySet()) {
            uploader.failures.merge(e.getKey(), ((Number) e.getValue()).intValue(), Integer::sum);
        }
        return null;
    }
}
