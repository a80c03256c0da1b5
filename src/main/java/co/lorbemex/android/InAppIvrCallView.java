/*
 * Interface a presenter uses to run the in-app IVR call dialog. Through it the presenter shows the
 * agent and menu path, loads the avatar, reports messages and closes or finishes the call.
 */
package co.lorbemex.android;

/** The in-app IVR call dialog as its presenter drives it. */
public interface InAppIvrCallView {
    void closeDialog();
    void onCallEnded();
    void setAgentVisible(boolean visible);
    void setAgentName(String agentName);
    void setMenuPath(String menuPath);
    boolean isWebViewAvailable();
    void loadAvatar(String url);
    boolean isAddedToActivity();
    void finishCall();
    void showMessage(SmartActionType actionType);
    void showCompanyHelp();
}
