/*
 * A Channel that is always enabled once built, holding the voice call channel it comes from and
 * the deflection type text as given.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** The scheduled (call back) channel made from a menu's voice call settings. */
public class ScheduledCallChannel extends Channel {
    public final VoiceCallChannel voiceCallChannel;
    public final String deflectionType;

    public ScheduledCallChannel(VoiceCallChannel voiceCallChannel, String deflectionType) {
        this.voiceCallChannel = voiceCallChannel;
        this.deflectionType = deflectionType;
        this.enabled = true;
    }
}
