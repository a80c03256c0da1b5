/*
 * Saves the language carried by the request into the local repository, then reports that same
 * string back as the use case's result.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/** Keeps the language the user picked. */
public class SetLanguage extends UseCase<SetLanguage.RequestValues, String> {

    public static final class RequestValues {
        public final String language;

        public RequestValues(String language) {
            this.language = language;
        }
    }

    public final LocalRepository localRepository;

    public SetLanguage(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<String> callback) {
        // The write happens first, so success is reported only after the repository call returns;
        // if that call throws, the callback never runs.
        localRepository.setUserPreferredLanguage(requestValues.language);
        callback.onSuccess(requestValues.language);
    }
}
