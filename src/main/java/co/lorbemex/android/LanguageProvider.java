/*
 * Lists the languages from LanguageRepository and works out the current one: the user's stored
 * preference if there is one, else the device locale's language.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.List;
import java.util.Locale;

/** The languages to offer, and the one in use (the user's choice, else the device's). */
public class LanguageProvider {
    public final LanguageRepository languageRepository;
    public final LocalRepository languageStore;

    public LanguageProvider(LanguageRepository languageRepository, LocalRepository languageStore) {
        this.languageRepository = languageRepository;
        this.languageStore = languageStore;
    }

    public List<String> getLanguages() {
        return languageRepository.getSupportedLanguages();
    }

    public String getCurrentLanguage() {
        @Nullable String language = languageStore.getUserPreferredLanguage();
        // The fallback is just the language code from the default Locale, for example "en" for
        // en_US, with no region.
        return language != null ? language : Locale.getDefault().getLanguage();
    }
}
