/*
 * Contract of the video preview presenter, a single start call.
 */
package co.lorbemex.android;

/** The video preview dialog's presenter. */
public interface VideoPreviewPresenter {
    void start();
}
