/*
 * Screen operations the presenter calls on the main screen. Some ask whether the call, chat and
 * in-app IVR services run and about the back stack. Others switch the visible content or open the
 * call, chat, IVR, scheduled-call and satisfaction screens.
 */
package co.lorbemex.android;

/** The SDK's main screen (UjetActivity) as its presenter drives it. */
public interface UjetView {
    boolean isCallServiceRunning();
    boolean isChatServiceRunning();
    boolean isIvrServiceRunning();
    boolean isActive();
    boolean isBackStackEmpty();
    void handleWebViewDisabled();
    boolean isEmpty();
    void showEntry();
    void showChannel(boolean fetchMenuDetails);
    void showWebPage();
    void showPsa();
    void showLoadingState(ChannelType mediaType, boolean fetchMenuDetails);
    void showPhoneNumberInput(CallCreateType callType);
    void openCallScreen();
    void openCsat();
    void openChatScreen();
    void openInAppIvr();
    void openScheduledCall();
    void openCall(int callId);
    void logEvent(int eventid, String message);
    void showMenu(boolean faqStatus, boolean fetchAudibleMessages);
    void stopInAppIvrService();
}
