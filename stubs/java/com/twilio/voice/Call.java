// Stand-in for the Twilio Voice SDK's Call (com.twilio.voice.Call), the voice connection of a
// support call; only muting is used. No audio flows through this stand-in.
package com.twilio.voice;

/**
 * In this stub disconnect does nothing; in the Twilio Voice SDK it ends the call.
 */
public class Call {
    private boolean muted;

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Hangs up. */
    public void disconnect() {
    }
}
