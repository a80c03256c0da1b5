/*
 * Runs the language dialog. start picks a language to mark (the one passed in, else the current
 * one from LanguageProvider) and shows the supported list. After SetLanguage keeps a choice, a
 * LanguageCallback calls onLanguageSet, which applies it to the view and dismisses the dialog.
 * Both view steps happen only while the view is active.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The language dialog: offers the supported languages with the current one picked; Next keeps the
 * picked one (through SetLanguage) and the screens switch to it.
 */
public class LanguagePresenterImpl implements LanguagePresenter {
    public final LocalRepository localRepository;
    public final UseCaseHandler useCaseHandler;
    public final LanguageProvider languageProvider;
    public final LocalRepository configurationRepository;
    public final SetLanguage setLanguage;
    public final LanguageView view;
    /** The language picked in the list. */
    @Nullable
    public String checkedLanguage;
    /** The language Next confirmed. */
    @Nullable
    public String selectedLanguage;

    public LanguagePresenterImpl(LocalRepository localRepository, UseCaseHandler useCaseHandler,
                                 LanguageProvider languageProvider, LocalRepository configurationRepository,
                                 SetLanguage setLanguage, LanguageView view, @Nullable String selectedLanguage) {
        this.localRepository = localRepository;
        this.useCaseHandler = useCaseHandler;
        this.languageProvider = languageProvider;
        this.configurationRepository = configurationRepository;
        this.setLanguage = setLanguage;
        this.view = view;
        // Only the list pick is seeded from the constructor argument.
        this.checkedLanguage = selectedLanguage;
    }

    @Override
    public void start() {
        // A language passed in wins. Otherwise, example: with no stored preference on a device
        // whose default locale is French, the current language is "fr" and that entry is marked.
        if (checkedLanguage == null) {
            checkedLanguage = languageProvider.getCurrentLanguage();
        }
        // The list is shown only while the dialog is active; an inactive view gets nothing.
        if (view.isActive()) {
            view.showLanguages(languageProvider.getLanguages(), checkedLanguage);
        }
    }

    /** The language was kept: the screens switch to it and the dialog closes. */
    public void onLanguageSet(String language) {
        // A callback that arrives after the dialog is gone changes nothing, and then the dialog is
        // not dismissed either.
        if (view.isActive()) {
            view.onLanguageSelected(language);
            view.dismissDialog();
        }
    }
}
