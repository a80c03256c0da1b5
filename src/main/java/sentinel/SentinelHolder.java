/*
 * Holds shared sentinel constants; the constructor accepts only the EMPTY instance itself,
 * compared by identity, and throws AssertionError for anything else.
 */
package sentinel;

import time.TimeKey;

public class SentinelHolder {

    public static final SentinelKey EMPTY = new SentinelKey("", 0x8000000000000000L);

    public static final TimeKey MIN_TIME_KEY = new TimeKey(Long.MIN_VALUE);

    public SentinelHolder(SentinelKey instance) {
        if (instance != EMPTY) {
            throw new AssertionError("nope");
        }
    }
}
