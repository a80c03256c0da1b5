/*
 * Starts and ends the voice channel of calls and reports each change to an optional listener.
 * connect builds a new TwilioVoipClient per call, makes it the current client and records the
 * call's state in states, keyed by call id. disconnect marks the call, releases the current client
 * and tells the listener. The released client's onReleased hook then clears the current client and
 * runs any pending connect task.
 */
package co.lorbemex.android;

import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import co.lorbemex.android.service.UjetCallService;

/**
 * Connects the voice of a call and tells its listener; the state of each call's voice is kept
 * (0 none, 1 connecting, 2 connected, 5 disconnected).
 */
public class VoipManager {

    public interface Listener {
        void onVoipConnected(int callId);

        void onVoipReconnected(int callId);

        void onVoipDisconnected(int callId);

        void onVoipError(int callId, int errorCode);
    }

    public final ApiManager apiManager;
    @Nullable
    public Listener listener;
    @Nullable
    public VoipClient voipClient;
    @Nullable
    public Runnable pendingConnectTask;
    public boolean released;
    public final SparseIntArray states = new SparseIntArray();

    public VoipManager(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    /**
     * A call id never stored reads as 0, so hasState(call, 0) is true for a call that was never
     * connected.
     */
    public boolean hasState(Call2 call, int state) {
        return states.get(call.id, 0) == state;
    }

    public void connect(Call2 call, UjetCallService service, boolean mute, boolean speaker) {
        if (released) {
            return;
        }
        final TwilioVoipClient client = new TwilioVoipClient(call.id, mute);
        client.onReleased = () -> {
            // The identity check keeps a newer client that replaced this one from being dropped
            // when the older one is released.
            if (voipClient == client) {
                voipClient = null;
            }
            // The field is cleared before the task runs, so one stored task runs at most once.
            Runnable pending = pendingConnectTask;
            pendingConnectTask = null;
            if (pending != null) {
                pending.run();
            }
        };
        voipClient = client;
        // Read before the state is overwritten: a call already at 2 reports onVoipReconnected, and
        // any other state reports onVoipConnected.
        boolean reconnected = states.get(call.id, 0) == 2;
        states.put(call.id, 1);
        client.connect();
        states.put(call.id, 2);
        if (listener != null) {
            if (reconnected) {
                listener.onVoipReconnected(call.id);
            } else {
                listener.onVoipConnected(call.id);
            }
        }
    }

    public void disconnect(Call2 call) {
        states.put(call.id, 5);
        VoipClient client = voipClient;
        if (client != null) {
            client.release();
        }
        if (listener != null) {
            listener.onVoipDisconnected(call.id);
        }
    }
}
