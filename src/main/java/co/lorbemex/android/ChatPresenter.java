package co.lorbemex.android;

/**
 * What the chat screen asks of its presenter.
 */
public interface ChatPresenter {
    /** Sends the typed text as a chat message. */
    void sendText(String text);
}
