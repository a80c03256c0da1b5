/*
 * Interface the in-call presenter uses to run its screen. It covers timer, controls, dialogs,
 * deflection, voicemail and finishing. A few boolean and string queries let the presenter ask
 * about screen and device state before it acts.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.model.CallDeflection;

/** The in-call screen as its presenter drives it. */
public interface InCallView {
    void bringAppToFront();
    void sendEmail(String email, String menuPath);
    void startTimer(long base);
    void loadAvatar(String avatarUrl);
    void showScreenUnlockRequest(SmartActionType smartActionType);
    void dismissAlertDialog();
    void dismissTopDialog();
    void dismissCallDeflection();
    String getRecordingPermissionStatus();
    /**
     * These queries tell the presenter whether the device is locked and whether an unlock request
     * or after-hours notice is still open, matching the presenter's onScreenUnlocked and
     * onAfterHourAcknowledged replies.
     */
    boolean isDeviceLockedSecurely();
    boolean isScreenUnlockPending();
    boolean isAfterHourMessagePending();
    void finish();
    void finishWithCsat();
    void finishActivity();
    void prepareActivity();
    void showConnectFailed();
    void showErrorDialog(String errorMessage);
    void showEmailOverCapacity();
    void startPhoneNumberInput(CallCreateType callCreateType, String phoneNumber);
    void showScheduleCall();
    void deflectToVoicemail(int menuId, String voicemailReason);
    void showToast(String message);
    void showCallDeflection(int menuId, CallDeflection callDeflection);
    void handleSmartAction(SmartActionType smartActionType);
    void setTitleVisible(boolean visible);
    void showVoicemail();
    void showAgentName(String agentName);
    void showInTransfer();
    void stopTimer();
    void hideTimer();
    void showCallControls();
    void setMuteSelected(boolean selected);
    void setSpeakerSelected(boolean selected);
    void showAfterHourMessage(String message);
    void showCallWaiting(boolean showDescription);
    void showMultipleCallers(String firstAgentName);
    void showCancelButton();
    /**
     * These tell the presenter whether the screen can still take updates, so it can skip view
     * calls once the screen is gone.
     */
    boolean isAttached();
    boolean isCallScreenVisible();
}
