/*
 * A named usage event with a mutable data holder for the language, menu, call and deflection. It
 * also maps the server's deflection names to DeflectionType.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** A usage event of a call (such as "call_scheduled") and its data. */
public class CallEvent {

    public static class EventData {
        @Nullable
        public String language;
        /**
         * The menu and call ids stay 0 until they are set.
         */
        public int menuId;
        public int callId;
        @Nullable
        public DeflectionType deflectionType;
    }

    public String eventName;
    /**
     * Final, so an event always keeps the same data object, and callers fill in its fields.
     */
    public final EventData eventData = new EventData();

    /** The deflection of the server's name ("over_capacity", "scheduled_call", ...), or null. */
    @Nullable
    public static DeflectionType toDeflectionType(@Nullable String value) {
        if (value == null) {
            return null;
        }
        // Four server names map directly. Any other name, such as "over_capacity", goes to
        // DeflectionType.fromValue, and its result is returned as it is.
        switch (value) {
            case "scheduled_call":
                return DeflectionType.ScheduledCall;
            case "email":
                return DeflectionType.Email;
            case "voicemail":
                return DeflectionType.Voicemail;
            case "phone":
                return DeflectionType.PhoneCall;
            default:
                return DeflectionType.fromValue(value);
        }
    }
}
