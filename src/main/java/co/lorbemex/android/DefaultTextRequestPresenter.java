/*
 * Presenter of the text request dialog. It keeps the typed text and a sending flag, and start
 * enables Send only for a non-empty text of at most 255 characters while nothing is being sent.
 * cancel clears the ongoing smart action and closes the dialog; onSent and onSendFailed clear the
 * sending flag and then either close the dialog or turn Send back on.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The text request dialog: the agent's request (its title and description, if it gave any), the
 * text typed so far (trimmed) and whether it is being sent.
 */
public class DefaultTextRequestPresenter implements TextRequestPresenter {

    /** What the agent asked for. */
    public static class TextRequest {
        @Nullable
        public String title;
        @Nullable
        public String description;
    }

    public final LocalRepository localRepository;
    public final ApiManager apiManager;
    public final AppConfig appConfig;
    public final TextRequestView view;
    public final boolean chatChannelSelected;
    public final TextRequest textRequest = new TextRequest();
    /**
     * The text starts empty, so the first start() leaves Send disabled.
     */
    public String inputText = "";
    public boolean isSending;

    public DefaultTextRequestPresenter(LocalRepository localRepository, ApiManager apiManager, AppConfig appConfig,
                                       TextRequestView view, boolean chatChannelSelected) {
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.appConfig = appConfig;
        this.view = view;
        this.chatChannelSelected = chatChannelSelected;
    }

    @Override
    public void start() {
        if (view.isViewAdded()) {
            // Example: 0 or 256 characters disable Send, while 1 to 255 enable it unless isSending
            // is true.
            view.setSendEnabled(!inputText.isEmpty() && inputText.length() <= 255 && !isSending);
        }
    }

    /** Drops the request: it is no longer in progress and the dialog closes. */
    @Override
    public void cancel() {
        localRepository.clearOngoingSmartAction();
        if (view.isViewAdded()) {
            view.dismissView();
        }
    }

    /** The text reached the agent: the dialog closes. */
    public void onSent() {
        isSending = false;
        if (view.isViewAdded()) {
            view.dismissView();
        }
    }

    /** The text could not be sent: Send may be tried again. */
    public void onSendFailed() {
        isSending = false;
        if (view.isViewAdded()) {
            // Send is turned on directly here, without the length check that start() applies.
            view.setSendEnabled(true);
        }
    }
}
