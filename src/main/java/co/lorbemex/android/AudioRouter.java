/*
 * Switches the call's sound between speaker and earpiece through the audio manager and keeps the
 * current and previous targets. The constructor registers, on the application context, a receiver
 * for wired-headset plug events. Headset events and routing changes both reach the one listener.
 */
package co.lorbemex.android;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.Nullable;

/**
 * Sends the call's sound to the earpiece, the speaker or a Bluetooth headset, and hears headsets
 * come and go.
 */
public class AudioRouter {

    public enum Target {
        Earpiece,
        Speaker,
        Bluetooth,
        WiredHeadset
    }

    public interface Listener {
        void onAudioRouted(Target routeTarget);

        void onHeadsetDisconnected();

        void onHeadsetConnected();
    }

    public final Context context;
    @Nullable
    public AudioManager audioManager;
    @Nullable
    public Listener listener;
    @Nullable
    public BluetoothHeadset bluetoothHeadset;
    /** The Bluetooth audio (SCO) state; 0 is off. */
    public int scoState;
    public Target currentTarget = Target.Earpiece;
    @Nullable
    public Target previousTarget;
    /**
     * Set once the constructor has registered the receiver.
     */
    public boolean receiverRegistered;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction()) && listener != null) {
                // A state of 1 means plugged in; 0, or a missing extra, means unplugged.
                if (intent.getIntExtra("state", 0) == 1) {
                    listener.onHeadsetConnected();
                } else {
                    listener.onHeadsetDisconnected();
                }
            }
        }
    };

    public AudioRouter(Context context, @Nullable Listener listener) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        // The headset-plug broadcast is sticky, so the listener may hear the current headset state
        // right after registration, during construction.
        this.context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        receiverRegistered = true;
    }

    private void route(Target target, boolean speaker) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speaker);
        }
        // The old target is saved first: after routeToEarpiece then routeToSpeaker, previousTarget
        // is Earpiece and currentTarget is Speaker.
        previousTarget = currentTarget;
        currentTarget = target;
        if (listener != null) {
            // The listener hears about the route even when no audio manager was available.
            listener.onAudioRouted(target);
        }
    }

    public void routeToSpeaker() {
        route(Target.Speaker, true);
    }

    public void routeToEarpiece() {
        route(Target.Earpiece, false);
    }
}
