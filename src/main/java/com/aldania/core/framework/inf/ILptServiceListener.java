/*
 * Overriding onServiceEvent replaces the forward, so onServiceResult is then not called unless the
 * override calls it.
 */
package com.aldania.core.framework.inf;

/**
 * Receives results tagged by manager type and event type. The data may be a response, a cached
 * value or null. Managers call onServiceEvent; listeners written against the older name
 * onServiceResult receive the same call.
 */
public interface ILptServiceListener {
    default void onServiceEvent(int serviceType, int eventType, Object data) {
        onServiceResult(serviceType, eventType, data);
    }

    /**
     * Empty by default, so a listener that overrides neither method ignores every result.
     */
    default void onServiceResult(int serviceType, int eventType, Object data) {
    }
}
