/*
 * Polls the chat's status from the main thread every two seconds through a Handler. It keeps the
 * latest copy in chat and tells the callback of updates, status text, the finish and failures.
 * Polling starts from initialize when a saved chat exists, or from onChatCreated. Each response
 * schedules the next refresh, and a refresh is queued only while isRunning is true and isStopped
 * is false.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.model.Chat;

/**
 * Keeps the chat of the session up to date: it is created through the chat starter, then its
 * status is fetched every few seconds while the service runs; the callback hears of each change.
 */
public class ChatController {

    /** Time between two refreshes of the chat's status. */
    public static final long REFRESH_INTERVAL_MS = 2000L;

    public interface Callback {
        void onChatFinished(Chat chat);

        void onChatCreated(Chat chat);

        void onChatUpdated(Chat chat);

        void onConnectFailed();

        void onChatLibraryNotFound();

        void onChatFailed(String reason, int errorCode, @Nullable String errorMessage);

        void onChatStatusChanged(@Nullable ChatStatusInfo status);
    }

    public final ApiManager apiManager;
    /** The chat part of the API. */
    public final ApiManager chatApi;
    public final ChatStarterHelper chatStarter;
    @Nullable
    public Callback callback;
    @Nullable
    public Chat chat;
    /**
     * Must be true for scheduleRefresh to queue the next poll; this class never sets it.
     */
    public boolean isRunning;
    public boolean isStopped;
    /** The menu a chat is being created for (0: none). */
    public int creatingMenuId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is reused so removeCallbacks can always cancel the queued one.
     */
    private final Runnable refresh = this::refreshChat;

    public ChatController(ApiManager apiManager, ChatStarterHelper chatStarter) {
        this.apiManager = apiManager;
        // chatApi is the same object as apiManager.
        this.chatApi = apiManager;
        this.chatStarter = chatStarter;
    }

    /** Goes on with the chat kept from before, if there is one. */
    public void initialize() {
        Chat saved = chatStarter.localRepository.getChat();
        if (saved != null) {
            chat = saved;
            // The first refresh runs at once; later ones are spaced by the interval.
            refreshChat();
        }
    }

    /** The chat was created: it is followed from now on. */
    public void onChatCreated(Chat created) {
        chat = created;
        creatingMenuId = 0;
        if (callback != null) {
            callback.onChatCreated(created);
        }
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh queued, even when several paths reschedule.
        handler.removeCallbacks(refresh);
        if (isRunning && !isStopped) {
            handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
        }
    }

    /** Fetches the chat's status; a finished chat ends the session. */
    public void refreshChat() {
        final Chat current = chat;
        // With no chat, or after stop, nothing is sent and nothing is rescheduled, so polling ends
        // here.
        if (current == null || isStopped) {
            return;
        }
        apiManager.getChat(current.id, new ResponseCallback<Chat>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<Chat> response) {
                Chat updated = response.body;
                // A failed or empty response is not reported, only retried after the interval; if
                // stop came during the request, scheduleRefresh queues nothing.
                if (!response.isSuccessful() || updated == null || isStopped) {
                    scheduleRefresh();
                    return;
                }
                chat = updated;
                if (callback != null) {
                    // Returning before scheduleRefresh ends polling with the finish callback; with
                    // no callback set, a finished chat is not checked and polling goes on.
                    if (updated.getChatStatus() == ChatStatus.Finished) {
                        callback.onChatFinished(updated);
                        return;
                    }
                    callback.onChatUpdated(updated);
                    if (updated.statusText != null) {
                        // Sent only when the server supplies status text.
                        callback.onChatStatusChanged(new ChatStatusInfo(updated.statusText, 0));
                    }
                }
                scheduleRefresh();
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                // Every failure is reported as a connect failure, and polling continues
                // afterwards.
                if (callback != null) {
                    callback.onConnectFailed();
                }
                scheduleRefresh();
            }
        });
    }

    /** Follows the chat again (after an agent was assigned, in the chat's language). */
    public void reconnect(int chatId, @Nullable String language) {
        // A different chat id is ignored; a matching one restarts the refresh timer from now.
        if (chat != null && chat.id == chatId) {
            scheduleRefresh();
        }
    }

    public void stop() {
        // Only stop sets isStopped and nothing here clears it, so a stopped controller never polls
        // again.
        isStopped = true;
        handler.removeCallbacks(refresh);
    }
}
