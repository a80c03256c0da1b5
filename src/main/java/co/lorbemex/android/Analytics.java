/*
 * Lazily created singleton that sends session events to the host's listener and stores usage
 * events as strings. Session-created and session-ended calls go through notifyListener, which
 * keeps the data as lastEventData before telling the listener. The many track and log variants all
 * end in track(name, details), which formats the event and appends it to events.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.internal.UjetInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's event log: session events go to the host's {@link UjetEventListener}; deflections and
 * other usage events are kept in {@link #events} and logged.
 */
public class Analytics {

    /**
     * Companion-style holder, so callers of Companion.getInstance() reach the same singleton.
     */
    public static final class Companion {
        private Companion() {
        }

        public Analytics getInstance() {
            return Analytics.getInstance();
        }
    }

    public static final Companion Companion = new Companion();

    private static Analytics instance;

    public boolean ujetActivityActive;
    /** The language and menu of the last session, and whether the user went on to another channel. */
    @Nullable
    public String lastLanguageCode;
    public int menuId;
    public boolean isDeflected;
    public final List<String> events = new ArrayList<>();
    @Nullable
    public CallEventData lastEventData;

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setUjetActivityActive(boolean active) {
        ujetActivityActive = active;
    }

    private void notifyListener(UjetEventType type, CallEventData data) {
        lastEventData = data;
        UjetEventListener listener = UjetInternal.getUjetEventListener();
        if (listener != null) {
            // With no listener registered, the data is still kept but no one is told.
            listener.onEvent(type, data.toMap());
        }
    }

    public void trackSessionCreated(CallEventData data) {
        notifyListener(UjetEventType.SessionCreated, data);
    }

    public void onSessionCreated(CallEventData data) {
        trackSessionCreated(data);
    }

    public void trackSessionEnded(CallEventData data) {
        notifyListener(UjetEventType.SessionEnded, data);
    }

    public void onSessionEnded(CallEventData data) {
        trackSessionEnded(data);
    }

    /** Keeps the data of a session event without telling the host. */
    public void track(CallEventData data) {
        lastEventData = data;
    }

    /** Records a usage event: its name and its details (label, channel, ...). */
    public synchronized void track(String name, String... details) {
        // Example: track("deflection", "email", null) records "deflection [email, null]", so a
        // null detail appears as "null".
        String event = name + " " + Arrays.toString(details);
        // Entries are only ever appended in this class.
        events.add(event);
        Logger.debug("Event %s", event);
    }

    public void trackEvent(String name, @Nullable String label, String item) {
        track(name, label, item);
    }

    public void trackEventWithVisitorId(String name, @Nullable String label, String item, String visitorId) {
        track(name, label, item, visitorId);
    }

    public void trackEmailEvent(String name, String email, @Nullable String label, String channel) {
        track(name, email, label, channel);
    }

    public void trackEmailSent(String email, @Nullable String label) {
        track("email_sent", email, label);
    }

    public void trackExternalLinkOpened(String link, @Nullable String messageKey) {
        track("external_link_opened", link, messageKey);
    }

    public void logEvent(String name, @Nullable String label, String item) {
        track(name, label, item);
    }

    public void logEvent(String name, @Nullable String label, String item, @Nullable String extra) {
        track(name, label, item, extra);
    }

    public void logDeflection(String name, String contact, String protocol, String channel) {
        track(name, contact, protocol, channel);
    }

    /** Records the batch's events. */
    public void sendEvents(EventRequest.Builder request) {
        // Builds the request and records one event per batch entry, with the menu id, call id and
        // deflection type as text.
        for (CallEvent event : request.build().batch.events) {
            track(event.eventName, String.valueOf(event.eventData.menuId), String.valueOf(event.eventData.callId),
                    String.valueOf(event.eventData.deflectionType));
        }
    }

    public void recordDeflection(String contact, String protocol) {
        track("deflection", contact, protocol);
    }
}
