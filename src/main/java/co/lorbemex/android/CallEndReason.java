/*
 * Lists the reasons a call ends. Each reason has a numeric code and the string name the server
 * uses. End-user and agent reasons take codes 0 to 4, and VoIP failures take 100 to 102.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Why a call ended; the VoIP failures take the codes from VoipTwilioError to VoipConnectionSignal. */
public enum CallEndReason {
    Unknown(0, "unknown"),
    EndUserCanceled(1, "end_user_canceled"),
    EndUserAbandoned(2, "end_user_abandoned"),
    EndUserRejected(3, "end_user_rejected"),
    AgentEnded(4, "agent_ended"),
    VoipTwilioError(100, "voip_twilio_error"),
    VoipTokboxError(101, "voip_tokbox_error"),
    VoipConnectionSignal(102, "voip_connection_signal");

    public final int code;
    public final String value;

    CallEndReason(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /** The reason of the server's name, or Unknown. */
    public static CallEndReason fromCode(@Nullable String value) {
        // Matches on the string value, not on the numeric code. For example, "agent_ended" gives
        // AgentEnded. A null or unknown name gives Unknown, because equals(null) is false.
        for (CallEndReason reason : values()) {
            if (reason.value.equals(value)) {
                return reason;
            }
        }
        return Unknown;
    }
}
