/*
 * A process-wide registry of one lazily made object per result class: get builds it on first
 * request and returns that same object until clear empties the map.
 */
package co.lorbemex.android;

import java.util.HashMap;
import java.util.Map;

/** What the smart actions of this session produced, one result object per kind, made on first use. */
public final class SmartActionResults {
    public static final SmartActionResults INSTANCE = new SmartActionResults();

    private final Map<Class<?>, Object> results = new HashMap<>();

    private SmartActionResults() {
    }

    public synchronized <T> T get(Class<T> type) {
        Object result = results.get(type);
        if (result == null) {
            try {
                // Needs a reachable no-argument constructor; if it is missing or throws, the
                // reflective failure becomes an IllegalArgumentException and nothing is stored.
                result = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No result kind " + type, e);
            }
            results.put(type, result);
        }
        return type.cast(result);
    }

    public synchronized void clear() {
        results.clear();
    }
}
