/*
 * Resolves the session language, which is the preferred language stored in the local repository if
 * there is one, else the language code of the device's default locale; the use case passes that
 * straight to its callback's onSuccess.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.Locale;

/** The language of the session: the user's choice, else the device's. */
public class ChooseLanguage extends UseCase<ChooseLanguage.RequestValues, String> {

    public static final class RequestValues {
    }

    public final LocalRepository localRepository;

    public ChooseLanguage(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    @Nullable
    public String getLanguage() {
        String language = localRepository.getUserPreferredLanguage();
        // Example: with no stored choice on a device set to French, this returns "fr".
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    @Override
    public void executeUseCase(RequestValues requestValues, UseCaseCallback<String> callback) {
        callback.onSuccess(getLanguage());
    }
}
