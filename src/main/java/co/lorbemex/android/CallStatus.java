/*
 * Maps the server's status strings to constants, with Created as the result for unknown or null
 * input, and isFinished groups the statuses that end a call.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * Status of a call as the server names it; the call service switches on the ordinal
 * (1 queued, 2 assigned, 3 connecting, 4 switching, 5 connected, 6 finished, 7 failed,
 * 8 recovered, 11 voicemail, 12 and 13 voicemail done).
 */
public enum CallStatus {
    /**
     * Constant order is load-bearing: ordinals are switched on elsewhere, so adding or moving a
     * constant changes what each number means.
     */
    Created("created"),
    Queued("queued"),
    Assigned("assigned"),
    Connecting("connecting"),
    Switching("switching"),
    Connected("connected"),
    Finished("finished"),
    Failed("failed"),
    Recovered("recovered"),
    Deflected("deflected"),
    Scheduled("scheduled"),
    Voicemail("voicemail"),
    VoicemailRecorded("voicemail_recorded"),
    VoicemailFinished("voicemail_finished");

    public final String key;

    CallStatus(String key) {
        this.key = key;
    }

    /** The status of the server's name; an unknown or missing one is Created. */
    public static CallStatus from(@Nullable String key) {
        for (CallStatus status : values()) {
            // The constant's key is on the left, so a null argument compares false instead of
            // throwing; from(null) and from("ringing") both return Created.
            if (status.key.equals(key)) {
                return status;
            }
        }
        return Created;
    }

    public static CallStatus fromCode(@Nullable String key) {
        // Same lookup as from.
        return from(key);
    }

    /** The call is over (finished, failed, recovered or a done voicemail). */
    public boolean isFinished() {
        // Deflected and Scheduled are not counted as finished.
        return this == Finished || this == Failed || this == Recovered
                || this == VoicemailRecorded || this == VoicemailFinished;
    }
}
