/*
 * A mutable holder of the call's mute, speaker, hold, start time and duration, with plain getters
 * and setters. All flags start false and both times start at zero until they are set.
 * UnmodifiableState copies everything except the duration at one moment, so changes made later
 * never reach a copy already handed to the screen.
 */
package co.lorbemex.android;

/** The call's audio and timing: muted, speaker, on hold, when it started and how long it lasts. */
public class CallAudioState {
    public final AgentRegistry agentRegistry;
    private boolean muted;
    private boolean speakerOn;
    private boolean onHold;
    private long startTime;
    private long duration;

    /** A read-only copy handed to the call screen. */
    public class UnmodifiableState {
        public final boolean muted;
        public final boolean speakerOn;
        public final boolean onHold;
        public final long startTime;

        /**
         * This is an inner class, so making one needs an enclosing instance, as in state.new
         * UnmodifiableState(state). The duration is not carried over.
         */
        public UnmodifiableState(CallAudioState state) {
            this.muted = state.muted;
            this.speakerOn = state.speakerOn;
            this.onHold = state.onHold;
            this.startTime = state.startTime;
        }
    }

    public CallAudioState(AgentRegistry agentRegistry) {
        this.agentRegistry = agentRegistry;
    }

    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isSpeakerOn() { return speakerOn; }
    public void setSpeakerOn(boolean speakerOn) { this.speakerOn = speakerOn; }
    public boolean isOnHold() { return onHold; }
    public void setOnHold(boolean onHold) { this.onHold = onHold; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
