/*
 * Enum of the deflection choices offered during a wait, including staying on hold.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The ways out of a long wait: e-mail, a call back, a call now on the phone, a voicemail. */
public enum DeflectionType {
    Email,
    ScheduledCall,
    PhoneCall,
    Voicemail,
    StayOnHold;

    /** The type of the given name (as the dialog sends it), or null. */
    @Nullable
    public static DeflectionType fromValue(@Nullable String value) {
        for (DeflectionType type : values()) {
            // The match is exact and case-sensitive: "Email" maps to Email, while "email" and null
            // give null.
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
