/*
 * Lets the presenter layer reach the chat stored in the local repository and end the session as a
 * use case. Running it clears the whole repository and always reports success, with Boolean.TRUE
 * as the result.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.model.Chat;

/** The chat in progress, if there is one; ending the session forgets it. */
public class ChatRepositoryAdapter extends UseCase<ChatRepositoryAdapter.CallEndArgs, Object> {

    /** Ends the session in progress. */
    public static final class CallEndArgs {
    }

    public final CommRepository repository;

    public ChatRepositoryAdapter(CommRepository repository) {
        this.repository = repository;
    }

    @Nullable
    public Chat getChat() {
        return repository.localRepository.getChat();
    }

    @Override
    public void executeUseCase(CallEndArgs requestValues, UseCaseCallback<Object> callback) {
        // The clear runs before success is reported, so the callback sees no stored chat;
        // CallEndArgs carries nothing to read.
        repository.clear();
        callback.onSuccess(Boolean.TRUE);
    }
}
