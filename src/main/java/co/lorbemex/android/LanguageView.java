/*
 * Calls the language presenter makes on its dialog, guarded by isActive.
 */
package co.lorbemex.android;

import java.util.List;

/** The language dialog as its presenter drives it. */
public interface LanguageView {
    void showLanguages(List<String> languages, String selectedLanguage);
    void dismissDialog();
    boolean isActive();
    void onLanguageSelected(String language);
}
