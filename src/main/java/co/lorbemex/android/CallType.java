/*
 * Maps a call_type string to a constant, giving null for anything unknown.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Kind of a call, by its "call_type" value in pushes and call answers. */
public enum CallType {
    Incoming("incoming"),
    Scheduled("scheduled"),
    InAppIvr("in_app_ivr"),
    Voicemail("voicemail");

    public final String value;

    CallType(String value) {
        this.value = value;
    }

    public boolean isInAppIvr() {
        return this == InAppIvr;
    }

    /** Null for an unknown or missing value. */
    @Nullable
    public static CallType from(@Nullable String value) {
        for (CallType type : values()) {
            // Matching is exact and case-sensitive: "in_app_ivr" gives InAppIvr, while
            // "IN_APP_IVR" falls through to null.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
