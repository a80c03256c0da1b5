/*
 * Lists what the menu presenter may ask of its screen: loading and error displays, alerts,
 * permission checks and requests, navigation to channel, chat, e-mail, message and sub-menu
 * screens, and storage of the user's choices.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** The menu screen as its presenter drives it. */
public interface MenuView {
    void showMenuDisabledAlert();
    void showServerError();
    boolean isVoipAvailable(double target);
    void openMessageFragment(String id, String identifier);
    void openUrlAndFinish(String url);
    /**
     * MenuPresenterImpl checks this in start, onMenusLoaded and onMenusFailed and skips its view
     * calls when it is false.
     */
    boolean isAttached();
    void showNoEmailClientToast();
    void finish();
    void requestRecordingPermission();
    void showMenuUpdatedToast();
    boolean hasEmailClient();
    void showWebPage();
    boolean hasRecordPermission();
    void requestPermission();
    boolean hasAudioPermission();
    void restoreVoicemailFromPreferences();
    void showLoading();
    void setNextButtonEnabled(boolean enabled);
    void showPhoneNumberInput(CallCreateType callType, String messageKey, String liveVisitorId);
    void navigateBack();
    void showRecordingConfirmation();
    /**
     * voicemailReason is null when the chosen menu has no voice-call channel.
     */
    void storeMenuSelection(int selectedMenuId, String voicemailReason);
    void onVoicemailRequested(int selectedMenuId, String voicemailReason);
    void showEmailFragment(String name, String messageKey);
    void openMenu(int menuId);
    void openExternalDeflectionLink(String deflectionLink, String messageKey);
    void sendEmailWithSubject(String messageKey, String formattedSubject, String label);
    void showChatUnavailable();
    void showOfflineState();
    void showScheduleTimePicker(boolean timePickerEnabled, String messageKey);
    void restartActivity();
    void showChannelFragment(int menuId);
    void startChatService(int menuId);
    /**
     * Gets the visible menus as picker rows and the index of the row to select. When
     * MenuPresenterImpl calls it, the index is always within the list.
     */
    void renderChannels(List<MenuChoice> menus, int selectedPosition);
    void saveRecordingPermission(String recordingConfirmation);
    void showPsaByMenu(ChannelType channelType, int menuId, String miid);
    void showPsaByEmail(ChannelType channelType, String email, String miid);
    void showPsaWithEmailDetails(ChannelType channelType, String toType, String guid, String miid);
}
