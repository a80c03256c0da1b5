/*
 * Two session lifecycle events: a session was created, or it ended.
 */
package co.lorbemex.android;

/** Events the SDK reports to the host's {@link UjetEventListener}. */
public enum UjetEventType {
    SessionCreated,
    SessionEnded
}
