/*
 * Connects the chat screen to the chat service. ChatListener calls from the service become view
 * updates, and ChatPresenter calls from the screen go to the navigation, falling back to the view
 * when the navigation returns false. Almost every view call is guarded by view.isActive(), so news
 * arriving while the screen is inactive is dropped, but the ended and escalated flags are still
 * kept. A delayed Runnable on a main-thread Handler hides the typing notice, and stop and
 * onUnbound cancel it.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

/**
 * Drives the chat screen from the chat service's news: the queue, the agent, the messages (sent
 * and received), the end of the chat and the agent's requests; the screen's actions go to the
 * service through the navigation.
 */
public class ChatPresenterImpl implements ChatPresenter, ChatListener {

    /** A typing notice is hidden after this long without news. */
    public static final long TYPING_TIMEOUT_MS = 3000L;

    public final ChatView view;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final ChatNavigation navigation;
    public final UseCaseHandler useCaseHandler;
    public final GetCompany getCompany;
    public final GetMenu getMenu;
    public final GetSelectedMenuId getSelectedMenuId;

    /**
     * Null until the first message state arrives; addMessages before then only notifies the view.
     */
    @Nullable
    public ChatDataSource dataSource;
    public boolean escalated;
    /**
     * Set by showEnded and onChatEnded before their activity check; start and showDisconnected
     * read it so the progress spinner never returns after the chat ended.
     */
    public boolean ended;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks finds the exact Runnable that postDelayed queued.
     */
    private final Runnable hideTyping = this::onTypingEnded;

    public ChatPresenterImpl(ChatView view, UjetContext ujetContext, LocalRepository localRepository,
                             ChatNavigation navigation, UseCaseHandler useCaseHandler, GetCompany getCompany,
                             GetMenu getMenu, GetSelectedMenuId getSelectedMenuId) {
        this.view = view;
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.navigation = navigation;
        this.useCaseHandler = useCaseHandler;
        this.getCompany = getCompany;
        this.getMenu = getMenu;
        this.getSelectedMenuId = getSelectedMenuId;
    }

    // -- the screen

    @Override
    public void start() {
        if (view.isActive() && !ended) {
            view.setProgressVisible(true);
        }
    }

    @Override
    public void stop() {
        // Drops every pending post, including hideTyping, so a visible typing notice stays until
        // the next typing event.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void connect(String message) {
        if (!view.isActive()) {
            return;
        }
        // Restores the header from the status text the view saved earlier; a null text becomes
        // empty.
        String status = view.getStatusText();
        view.setHeaderText(status != null ? status : "");
    }

    /** The chat could not be created: the screen says why. */
    @Override
    public void startChat(String errorMessage) {
        if (view.isActive()) {
            view.setProgressVisible(false);
            view.showErrorMessage(errorMessage);
        }
    }

    @Override
    public void onDisconnected() {
        if (view.isActive()) {
            view.setProgressVisible(false);
            view.setInputVisible(false);
            view.clearDataSource();
        }
    }

    /** Sends the text; an empty (blank) text is not sent. */
    @Override
    public void sendText(String text) {
        // Null or whitespace-only text is skipped. Otherwise the text is trimmed, so "  hi " is
        // sent as "hi".
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // The input is cleared only when the navigation accepted the message, so a failed send
        // keeps the typed text.
        if (navigation.sendMessage(text.trim())) {
            view.clearInputText();
        } else if (view.isActive()) {
            view.showConnectFailError();
        }
    }

    @Override
    public void endChat() {
        // False means the chat service is not bound, so the screen closes itself.
        if (!navigation.disconnectChat()) {
            view.finish();
        }
    }

    @Override
    public void resumeChat() {
        view.setResumeChatVisible(false);
        // The resume button is hidden first; if the chat cannot be requeued, the screen goes home.
        if (!navigation.requeueChat()) {
            view.returnToHome();
        }
    }

    @Override
    public void newChat() {
        view.setResumeChatVisible(false);
        view.returnToHome();
    }

    @Override
    public void restartChat() {
        view.returnToHome();
    }

    @Override
    public void onPhotoClicked() {
        view.showSmartAction(SmartActionType.PHOTO);
    }

    @Override
    public void onPhotoCaptured() {
        view.notifyMessagesChanged();
    }

    @Override
    public void onVideoCaptured() {
        view.notifyMessagesChanged();
    }

    /** A failed message is sent again; a media message opens its file. */
    @Override
    public void onMessageClicked(ChatMessage message) {
        // The Failed check comes first, so a failed photo or video is resent rather than
        // previewed. Its status becomes Sending before the resend and goes back to Failed if the
        // navigation refuses, and the list is redrawn either way.
        if (message.status == MessageStatus.Failed) {
            message.setStatus(MessageStatus.Sending);
            if (!navigation.resendMessage(message)) {
                message.setStatus(MessageStatus.Failed);
            }
            view.notifyMessagesChanged();
        } else if (message instanceof PhotoMessage) {
            view.openImagePreview(((PhotoMessage) message).attachment.filename);
        } else if (message instanceof VideoMessage) {
            view.openVideoPreview(((VideoMessage) message).attachment.filename);
        }
    }

    @Override
    public void onSendMessage(ChatItem message) {
        // The navigation's boolean is ignored here.
        navigation.resendMessage(message);
    }

    /** An answer button sends its value as the end user's message. */
    @Override
    public void onInlineButtonClicked(ButtonChatMessage message, InlineButton button) {
        // A null value falls back to the title. An empty but non-null value is passed on, and
        // sendText drops it.
        sendText(button.value != null ? button.value : button.title);
    }

    @Override
    public boolean isEscalated() {
        return escalated;
    }

    @Override
    public void onEscalate(int escalationId) {
        // The flag is set before the navigation call and stays set whatever that call does.
        escalated = true;
        navigation.updateEscalation(escalationId);
    }

    // -- the chat service

    @Override
    public void onMessageState(MessageState messageState) {
        // A fresh source replaces any earlier one. Its constructor's refresh runs before a
        // listener exists.
        dataSource = new ChatDataSource(messageState);
        if (view.isActive()) {
            view.setDataSource(dataSource);
        }
    }

    @Override
    public void addMessages(ChatMessage... messages) {
        // The passed messages are not read; refresh re-sorts the whole state, then the view
        // redraws and scrolls to the newest message.
        if (dataSource != null) {
            dataSource.refresh();
        }
        if (view.isActive()) {
            view.notifyMessagesChanged();
            view.scrollToBottom();
        }
    }

    private void showStatus(Chat chat) {
        if (view.isActive()) {
            // A null status text is saved and shown as an empty string.
            String status = chat.statusText != null ? chat.statusText : "";
            view.saveStatusText(status);
            view.setHeaderText(status);
        }
    }

    @Override
    public void showQueued(Chat chat) {
        if (!view.isActive()) {
            return;
        }
        view.setProgressVisible(false);
        view.setInputVisible(true);
        view.setMenuEnabled(true);
        // The escalate button is hidden here; showVirtualAgentAssigned shows it again after
        // calling showAssigned, so that call order matters.
        view.setEscalateVisible(false);
        showStatus(chat);
    }

    @Override
    public void showAssigned(Chat chat, @Nullable Agent agent) {
        if (!view.isActive()) {
            return;
        }
        // Builds on the queued state, so input, menu and status are refreshed, and photos are
        // enabled too.
        showQueued(chat);
        view.setPhotoEnabled(true);
        // With no agent, the title and avatar keep whatever they showed before.
        if (agent != null) {
            showAssignedAgent(chat, agent);
        }
    }

    @Override
    public void showAssignedAgent(Chat chat, Agent agent) {
        if (view.isActive()) {
            view.setAgentTitle(agent.getName());
            // Without an avatar address, the avatar view is left unchanged.
            if (agent.avatarUrl != null) {
                view.setAgentAvatar(agent.avatarUrl);
            }
        }
    }

    @Override
    public void showVirtualAgentAssigned(Chat chat, @Nullable Agent agent) {
        showAssigned(chat, agent);
        if (view.isActive()) {
            view.setEscalateVisible(true);
        }
    }

    @Override
    public void updateChat(Chat chat, @Nullable Agent agent) {
        // Only the status text changes; the agent is ignored.
        showStatus(chat);
    }

    @Override
    public void showEnded(Chat chat, @Nullable Agent agent) {
        ended = true;
        if (view.isActive()) {
            view.setInputVisible(false);
            view.setMenuEnabled(false);
            view.setPhotoEnabled(false);
            // The footer gets the chat's own status text, which may be null.
            view.setChatEndedFooterVisible(true, chat.statusText);
        }
    }

    /** The chat is over: the rating comes next when it may be asked, else the screen closes. */
    @Override
    public void onChatEnded() {
        ended = true;
        if (!view.isActive()) {
            return;
        }
        view.setInputVisible(false);
        view.setMenuEnabled(false);
        view.clearStatusText();
        // The rating is shown only when the rating preference is true; when it is missing, the
        // default false shows the ended footer instead.
        if (localRepository.getRateRepository().preferences.getBoolean(RateRepository.ENABLED, false)) {
            view.showCsat(false);
        } else {
            view.setChatEndedFooterVisible(true, null);
        }
    }

    @Override
    public void onChatStatus(@Nullable ChatStatusInfo status, Chat chat) {
        // A null status or a null text leaves the header and the saved text as they were.
        if (status != null && status.text != null && view.isActive()) {
            view.saveStatusText(status.text);
            view.setHeaderText(status.text);
        }
    }

    @Override
    public void onChatStatusChanged(@Nullable ChatStatusInfo status, Chat chat) {
        onChatStatus(status, chat);
    }

    @Override
    public void showConnected(Chat chat) {
        if (view.isActive()) {
            view.setProgressVisible(false);
            view.setResumeChatVisible(false);
        }
    }

    @Override
    public void showDisconnected(Chat chat) {
        // A disconnect after the end shows no progress, since no reconnection follows.
        if (view.isActive() && !ended) {
            view.setProgressVisible(true);
        }
    }

    @Override
    public void showReconnecting() {
        if (view.isActive()) {
            view.setProgressVisible(true);
        }
    }

    @Override
    public void showNetworkLost(String message) {
        if (view.isActive()) {
            view.showToast(message);
            // The resume button lets the user requeue through resumeChat.
            view.setResumeChatVisible(true);
        }
    }

    @Override
    public void showError(int errorCode, @Nullable String errorMessage) {
        if (view.isActive()) {
            view.setProgressVisible(false);
            // Without a message, the code itself is shown; code 500 with a null message shows
            // "500".
            view.showErrorMessage(errorMessage != null ? errorMessage : String.valueOf(errorCode));
            view.setRestartFooterVisible(true);
        }
    }

    @Override
    public void showChatConnectError(String message) {
        if (view.isActive()) {
            view.showToast(message);
        }
    }

    @Override
    public void showConnectError(String message) {
        showChatConnectError(message);
    }

    @Override
    public void onConversationAccessChanged(boolean conversationHasNoAccess) {
        if (view.isActive()) {
            // No access hides the input; access shows it again.
            view.setInputVisible(!conversationHasNoAccess);
        }
    }

    @Override
    public void onTypingStarted() {
        if (view.isActive()) {
            view.setTypingVisible(true);
            // Each notice restarts the timer, so the hide runs 3000 ms after the latest notice;
            // notices at 0 ms and 2000 ms hide it at 5000 ms.
            handler.removeCallbacks(hideTyping);
            handler.postDelayed(hideTyping, TYPING_TIMEOUT_MS);
        }
    }

    @Override
    public void onTypingEnded() {
        // Removing the pending hide first keeps a stale Runnable from firing after the notice is
        // already hidden.
        handler.removeCallbacks(hideTyping);
        if (view.isActive()) {
            view.setTypingVisible(false);
        }
    }

    /** The agent asks for something: the request's dialog opens. */
    @Override
    public boolean handleSmartAction(SmartActionType type) {
        if (!view.isActive()) {
            // False tells the chat service that no screen took the request.
            return false;
        }
        view.showSmartAction(type);
        return true;
    }

    @Override
    public void onSmartAction(SmartActionType type) {
        handleSmartAction(type);
    }

    @Override
    public void onUnbound() {
        // Cancels the pending typing hide once the presenter is no longer bound to the service.
        handler.removeCallbacksAndMessages(null);
    }
}
