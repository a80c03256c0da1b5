/*
 * Use-case callback with two modes, set by its constructors. In dialog mode it only tells
 * LanguagePresenterImpl the language was kept. In chat mode it stores the language on the
 * ChatStarterHelper and then runs the next callback. The fields of the unused mode stay null, and
 * every step checks for that.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * Hears the language chosen: the language dialog then switches to it, or the chat being started
 * goes on with it.
 */
public class LanguageCallback implements UseCase.UseCaseCallback<String> {
    @Nullable
    public final LanguagePresenterImpl presenter;
    @Nullable
    public final ChatStarterHelper chatStarter;
    @Nullable
    public final ResultCallback<String, Void> next;

    public LanguageCallback(LanguagePresenterImpl presenter) {
        this.presenter = presenter;
        this.chatStarter = null;
        this.next = null;
    }

    public LanguageCallback(ChatStarterHelper chatStarter, ResultCallback<String, Void> next) {
        this.presenter = null;
        this.chatStarter = chatStarter;
        this.next = next;
    }

    /**
     * In chat mode the language is stored on the helper before next runs, so the continuation
     * already sees it.
     */
    @Override
    public void onSuccess(String language) {
        if (presenter != null) {
            presenter.onLanguageSet(language);
        }
        if (chatStarter != null) {
            chatStarter.language = language;
        }
        if (next != null) {
            next.apply(language);
        }
    }

    @Override
    public void onError() {
        // On error only a warning is logged; neither the presenter nor next is called, so a
        // waiting chat start does not continue.
        Logger.warn("No language could be chosen");
    }
}
