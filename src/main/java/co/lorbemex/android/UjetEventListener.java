/*
 * Receives each event together with a mutable map of its details, keyed by string.
 */
package co.lorbemex.android;

import java.util.HashMap;

/** The host's listener of session events. */
public interface UjetEventListener {
    void onEvent(UjetEventType eventType, HashMap<String, Object> eventData);
}
