/*
 * Wraps a menu's voice call settings as a Channel, and the constructor always marks it enabled.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** A call channel made from a menu's voice call settings. */
public class InstantCallChannel extends Channel {
    public final VoiceCallChannel voiceCallChannel;

    public InstantCallChannel(VoiceCallChannel voiceCallChannel) {
        this.voiceCallChannel = voiceCallChannel;
        this.enabled = true;
    }
}
