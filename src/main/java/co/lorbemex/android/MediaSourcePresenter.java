/*
 * The two calls the media source screen makes on its presenter.
 */
package co.lorbemex.android;

/** What the media source screen asks of its presenter. */
public interface MediaSourcePresenter {
    void start();

    void cancel();
}
