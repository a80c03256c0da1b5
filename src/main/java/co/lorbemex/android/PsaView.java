/*
 * The pre-session smart actions screen: the action list and checkmarks, Next, the recording
 * dialog, voicemail and e-mail.
 */
package co.lorbemex.android;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

/** The pre-session smart actions screen, as its presenter sees it. */
public interface PsaView {
    /**
     * The presenter checks this before driving the screen.
     */
    boolean isFragmentAdded();
    void showVoiceMailNotification(int menuId, String voiceMailReason);
    void onVoiceMailRequested(int menuId, String voiceMailReason);
    void onRecordingPermission(String recordingPermission);
    void showRecordingPermissionDialog();
    /**
     * The flag picks the SDK's e-mail form over the device's e-mail app.
     */
    void handleNextAction(boolean emailFlow);
    void setTitleAndDescription(String title, String description);
    void setNextButtonEnabled(boolean enable);
    void restoreFromPreferences();
    void showSmartActions(List<? extends SmartActionType> smartActionTypes);
    void updateSmartActionCompleted(SmartActionType smartActionType, boolean completed);
    void sendEmail(ArrayList<Uri> contentUris, String messageBody);
}
