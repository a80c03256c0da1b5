/*
 * Marks the presenter as sending as soon as it is made, then reports the outcome: a successful
 * status calls onSent, and an error status or transport failure calls onSendFailed.
 */
package co.lorbemex.android;

/** Sends the typed text to the agent: the presenter is sending until the answer comes. */
public class TextRequestSendCallback extends ResponseCallback<String> {
    public final DefaultTextRequestPresenter presenter;

    public TextRequestSendCallback(DefaultTextRequestPresenter presenter) {
        this.presenter = presenter;
        presenter.isSending = true;
        // The send button is disabled only while the view is attached; the sending flag is set
        // either way.
        if (presenter.view.isViewAdded()) {
            presenter.view.setSendEnabled(false);
        }
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<String> response) {
        if (response.isSuccessful()) {
            presenter.onSent();
        } else {
            presenter.onSendFailed();
        }
    }

    @Override
    public void onFailure(ApiRequest request, Throwable error) {
        presenter.onSendFailed();
    }
}
