/*
 * Turns the outcome of the rating request into one of two presenter calls. A successful response
 * means sent; an error status or a failed request both mean failed. The body is never read.
 */
package co.lorbemex.android;

/** Hands the answer to a sent rating to the rating presenter. */
public class RatingSubmitCallback extends ResponseCallback<String> {
    public final CsatRatingPresenterImpl presenter;

    public RatingSubmitCallback(CsatRatingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<String> response) {
        if (response.isSuccessful()) {
            presenter.onRatingSent();
        } else {
            presenter.onRatingFailed();
        }
    }

    @Override
    public void onFailure(ApiRequest request, Throwable error) {
        presenter.onRatingFailed();
    }
}
