/*
 * Interface the chat presenter calls to drive the screen: it shows or hides footers, typing, input
 * and menu; opens previews, dialogs and the e-mail paths; and reads back the input and status
 * text. The presenter hands the screen a data source with setDataSource, reports list changes with
 * notifyMessagesChanged and detaches the source with clearDataSource.
 */
package co.lorbemex.android;

/** The chat screen as its presenter drives it. */
public interface ChatView {
    void openImagePreview(String filename);
    void openVideoPreview(String filename);
    void setRestartFooterVisible(boolean visible);
    void setResumeChatVisible(boolean visible);
    void setTypingVisible(boolean visible);
    void setChatEndedFooterVisible(boolean visible, String message);
    void setEscalateVisible(boolean visible);
    void showOvercapacityError();
    void showConnectFailError();
    void showDeflectionDialog(boolean escalated);
    void showErrorMessage(String message);
    void endChat();
    void setShowTimestamps(boolean showTimestamps);
    void onSessionEnded(String endedBy);
    boolean canShowChat();
    void setAgentTitle(String agentName);
    void setAgentAvatar(String avatarUrl);
    void setInputVisible(boolean visible);
    void setMenuEnabled(boolean enabled);
    void setPhotoEnabled(boolean enabled);
    /**
     * There are two e-mail paths: an in-app e-mail screen keyed by an escalation id, or the
     * device's e-mail client given an address and a subject tag.
     */
    void openEmailFragment(String deflectionLabel, int escalationId);
    void openEmailClient(String emailAddress, String subjectTag, String deflectionLabel);
    void notifyMessagesChanged();
    void setDataSource(ChatDataSource dataSource);
    void clearDataSource();
    void scrollToBottom();
    void showSmartAction(SmartActionType smartActionType);
    void clearInputText();
    void showErrorRes(int stringRes);
    void showToast(String message);
    void openSettings();
    void showCsat(boolean withOption);
    void finish();
    void returnToHome();
    void saveStatusText(String statusText);
    void clearStatusText();
    void setProgressVisible(boolean visible);
    String getStatusText();
    void setHeaderText(String message);
    String getInputText();
    boolean isActive();
}
