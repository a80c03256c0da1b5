/*
 * A call session read from its JSON fields and stored in the "calls" table. Its VoIP provider
 * falls back to Twilio.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

/** A voice call session. */
public class Call2 extends OngoingCommunication {
    @JsonField("status")
    public String status;
    @JsonField("call_type")
    public String callType;
    @JsonField("voicemail")
    public boolean voicemail;
    @JsonField("recording_permitted")
    public boolean recordingPermitted;
    @JsonField("fail_reason")
    public String failReason;
    @JsonField("voip_provider")
    public String voipProvider;

    public boolean isVoicemail() {
        return voicemail;
    }

    public IceProvider getIceProvider() {
        IceProvider provider = IceProvider.fromValue(voipProvider);
        // A name that fromValue cannot match, which gives null, falls back to Twilio, so this
        // method never returns null.
        return provider != null ? provider : IceProvider.Twilio;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "calls";
    }
}
