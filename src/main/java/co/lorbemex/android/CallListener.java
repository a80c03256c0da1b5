/*
 * Callbacks a call screen implements to follow the call service. They cover the call's progress,
 * the voicemail stages, transfers and agents joining, audio changes and errors.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Hears the call service: the call's progress, its audio and the agent's requests. */
public interface CallListener {
    /**
     * Receives a snapshot copy of the audio state, not the live state.
     */
    void onInCallStateChanged(CallAudioState.UnmodifiableState state);

    void onSmartActionRequested(SmartActionType type);

    /** The agent asks for something; true when the screen handles it. */
    boolean onSmartAction(SmartActionType type);

    void onCallQueued(Call2 call);

    void onCallAssigned(Call2 call);

    void onCallConnecting(Call2 call);

    void onCallSwitching(Call2 call);

    /**
     * The agent may be null when it is not known.
     */
    void onCallConnected(Call2 call, @Nullable Agent agent);

    void onCallFinished(Call2 call);

    void onCallFailed(Call2 call);

    void onCallRecovered(Call2 call);

    void onVoicemailConnecting(Call2 call);

    void onVoicemailRecording(Call2 call);

    void onVoicemailRecorded(Call2 call);

    void onCallTransferred(@Nullable Agent agent);

    void onAgentJoined(int agentId);

    void onCallEnded();

    /**
     * errorMessage may be null. CallManager, for example, passes the raw response body here.
     */
    void onCallError(String reason, int errorCode, @Nullable String errorMessage);

    void onVoipError(String message);

    void onMuteChanged(boolean mute);

    void onSpeakerChanged(boolean speaker);

    void onNetworkLost(String message);
}
