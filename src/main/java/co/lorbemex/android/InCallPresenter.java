/*
 * Calls the in-call screen makes on its presenter: lifecycle, the mute, speaker and show-app
 * toggles, and replies to the after-hours, deflection, screen-unlock and service prompts.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The in-call screen's presenter. */
public interface InCallPresenter {
    void start();

    void stop();

    void cancelCall();

    void toggleMute();

    void toggleSpeaker();

    void toggleShowApp();

    void onAfterHourAcknowledged();

    void onDeflectionSelected(int menuId, DeflectionType type, @Nullable String details);

    void onScreenUnlocked();

    void onScreenUnlockCancelled();

    void onServiceUnavailable();

    void showCallInfo(@Nullable String errorMessage);

    void showCallInfo(@Nullable String errorMessage, @Nullable String errorReason);
}
