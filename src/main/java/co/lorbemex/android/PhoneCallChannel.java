/*
 * Wraps a menu's voice call settings in a channel that is enabled as soon as it is built.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** A call channel made from a menu's voice call settings. */
public class PhoneCallChannel extends Channel {
    public final VoiceCallChannel voiceCallChannel;

    public PhoneCallChannel(VoiceCallChannel voiceCallChannel) {
        this.voiceCallChannel = voiceCallChannel;
        this.enabled = true;
    }
}
