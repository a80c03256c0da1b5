/*
 * Calls the incoming call presenter makes on its screen; isActive lets it skip updates once the
 * screen is gone.
 */
package co.lorbemex.android;

/** The incoming call screen, as its presenter sees it. */
public interface IncomingCallView {
    void setRecordingMessageStatus(boolean isEnabled);
    void hideAgentName();
    void checkRingerMode();
    void showConnectError();
    void ensureWebViewEnabled();
    boolean isActive();
    void setButtonsEnabled(boolean isEnabled);
    void startCall(int callId);
    void setAgentName(String name);
    void openScheduler();
    void finishCall();
}
