/*
 * Asks the API for a new chat for a menu and language, tagged with the stored device id, and
 * reports the result through Callback. Once stop is called, answers that arrive later are dropped,
 * including those for requests sent before. The language field is read from the user's stored
 * preference at construction, while createChat uses the language passed to it.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.Chat;

/** Creates the chat for a menu, in the session's language. */
public class ChatStarterHelper {

    public interface Callback {
        void onChatCreated(Chat chat);

        void onChatFailed(String reason, int errorCode, @Nullable String errorMessage);

        void onLibraryNotFound();
    }

    public final Context context;
    public final UjetContext ujetContext;
    public final ApiManager apiManager;
    public final ChooseLanguage chooseLanguage;
    public final UseCaseHandler useCaseHandler;
    public final LocalRepository localRepository;
    /** The language chosen for the chat, once known. */
    @Nullable
    public String language;
    public boolean stopped;

    public ChatStarterHelper(Context context, UjetContext ujetContext, ApiManager apiManager,
                             ChooseLanguage chooseLanguage, UseCaseHandler useCaseHandler,
                             LocalRepository localRepository) {
        this.context = context;
        this.ujetContext = ujetContext;
        this.apiManager = apiManager;
        this.chooseLanguage = chooseLanguage;
        this.useCaseHandler = useCaseHandler;
        this.localRepository = localRepository;
        // The stored preference may be null, so language stays unknown until something sets it.
        this.language = localRepository.getUserPreferredLanguage();
    }

    /** Asks the API for a chat for the menu; the callback hears the answer. */
    public void createChat(int menuId, String language, final Callback callback) {
        String deviceId = localRepository.getDevice().deviceId;
        apiManager.createChat(menuId, language, deviceId, new ResponseCallback<Chat>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<Chat> response) {
                // Checked when the answer arrives, not when it is sent, so a request made before
                // stop is also silenced.
                if (stopped) {
                    return;
                }
                // A success without a body counts as a failure.
                if (response.isSuccessful() && response.body != null) {
                    callback.onChatCreated(response.body);
                } else {
                    // The failure carries the HTTP code and the raw body for the caller to show.
                    callback.onChatFailed("Chat request failed", response.code, response.rawBody);
                }
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                if (!stopped) {
                    // A transport failure has no HTTP code, so 0 is passed with no message. A null
                    // exception message becomes the text "null" through String.valueOf.
                    callback.onChatFailed(String.valueOf(error.getMessage()), 0, null);
                }
            }
        });
    }

    /** Chats asked for from now on are not reported. */
    public void stop() {
        // Nothing resets the flag, so a stopped helper never reports again.
        stopped = true;
    }
}
