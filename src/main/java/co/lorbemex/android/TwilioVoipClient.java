/*
 * connect creates a voice Call and applies the stored mute flag; release disconnects and forgets
 * the call, then runs onReleased if one is set.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import com.twilio.voice.Call;

/** The call's voice connection through the voice service (mute kept while not connected). */
public class TwilioVoipClient implements VoipClient {
    public final int callId;
    @Nullable
    public Call call;
    public boolean muted;
    @Nullable
    public Runnable onReleased;

    public TwilioVoipClient(int callId, boolean muted) {
        this.callId = callId;
        this.muted = muted;
    }

    public void connect() {
        call = new Call();
        call.mute(muted);
    }

    @Override
    public void release() {
        if (call != null) {
            call.disconnect();
            call = null;
        }
        // The hook runs even when no call existed, so a release before connect still notifies.
        if (onReleased != null) {
            onReleased.run();
        }
    }
}
