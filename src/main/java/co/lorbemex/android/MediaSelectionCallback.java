/*
 * Passes the result of a video pick or recording to the video source presenter.
 */
package co.lorbemex.android;

/** Hears whether the picked or recorded video is ready to send. */
public class MediaSelectionCallback {
    public final VideoSourcePresenter presenter;

    public MediaSelectionCallback(VideoSourcePresenter presenter) {
        this.presenter = presenter;
    }

    public void onSelected(Attachment attachment) {
        presenter.onVideoSelected(attachment);
    }

    public void onFailed() {
        // The error shows only while the view is attached, but cancel runs either way so the
        // selection always ends.
        if (presenter.view.isAttached()) {
            presenter.view.showSelectionError();
        }
        presenter.cancel();
    }
}
