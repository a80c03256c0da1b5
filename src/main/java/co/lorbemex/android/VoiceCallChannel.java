/*
 * Holds a menu's voice call settings as read from JSON. The call channels keep a reference to it
 * and read the phone number and the voicemail reason from it.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/**
 * The voice settings of a menu; the call channels offered (instant, scheduled, phone, voicemail)
 * are made from it.
 */
public class VoiceCallChannel extends Channel {
    @JsonField("instant_enabled")
    public Boolean instantEnabled;
    @JsonField("schedule_enabled")
    public Boolean scheduleEnabled;
    @JsonField("schedule_deflection_type")
    public String scheduleDeflectionType;
    @JsonField("phone_number")
    public String phoneNumber;
    @JsonField("voicemail_reason")
    public String voicemailReason;
    @JsonField("recording_option")
    public String recordingOption;
    @JsonField("psa_enabled")
    public boolean psaEnabled = true;
}
