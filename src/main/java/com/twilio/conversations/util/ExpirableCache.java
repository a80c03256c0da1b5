package com.twilio.conversations.util;

import io.ktor.util.date.DateJvmKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * ExpirableCache holds a map of key-value pairs and clears all of them
 * once the flushing interval has passed.
 *
 * Default flushing interval is 1 minute.
 */
public final class ExpirableCache<K, V> {
    public final long flushInterval;
    public final Map<K, V> map;
    public long lastFlushTime;

    public ExpirableCache(long flushInterval) {
        this.flushInterval = flushInterval;
        map = new LinkedHashMap<>();
        lastFlushTime = DateJvmKt.getTimeMillis();
    }

    private final void recycle() {
        // The whole map is dropped at once rather than per entry, so every key lives at most one
        // interval counted from the last flush.
        if (DateJvmKt.getTimeMillis() - lastFlushTime >= flushInterval) {
            map.clear();
            // The next interval starts at the flush that actually happened, not at the moment the
            // previous interval ran out.
            lastFlushTime = System.currentTimeMillis();
        }
    }

    public final V get(K key) {
        recycle();
        return map.get(key);
    }

    /**
     * A null value counts as missing, so a key mapped to null makes getValue run again on each
     * call; its result is stored even if null.
     */
    public final V getOrPut(K key, Function0<? extends V> getValue) {
        V value = get(key);
        if (value == null) {
            V newValue = getValue.invoke();
            map.put(key, newValue);
            return newValue;
        }
        return value;
    }

    public final int getSize() {
        recycle();
        return map.size();
    }

    public final V remove(K key) {
        recycle();
        return map.remove(key);
    }

    public final void set(K key, V value) {
        recycle();
        map.put(key, value);
    }

    // Bit 1 of the mask means the flush interval was not given and defaults to 1 minute
    public ExpirableCache(long flushInterval, int mask, DefaultConstructorMarker marker) {
        // A flush interval of zero or less clears the map on every access, so the cache never
        // holds a value between calls.
        this((mask & 1) != 0 ? 60000L : flushInterval);
    }

    public ExpirableCache() {
        this(0L, 1, null);
    }
}
