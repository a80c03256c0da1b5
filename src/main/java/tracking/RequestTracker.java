/*
 * Each instance records the wall-clock time it was made. Rounds are told apart by instance
 * identity, with startedAt as the time each one began.
 */
package tracking;

/**
 * Marks one round of account data fetches; UserDataManager starts a new one for each refresh, so
 * results of an older round can be told apart by identity.
 */
public class RequestTracker {
    public final long startedAt = System.currentTimeMillis();
}
