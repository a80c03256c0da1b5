package co.lorbemex.android;

/**
 * Hears when a picked or recorded video is ready to send, for the media source screen.
 */
public class ConversionCallback {
    public final MediaSourcePresenterImpl presenter;

    public ConversionCallback(MediaSourcePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void onConverted(Attachment attachment) {
        presenter.onMediaConverted(attachment);
    }

    public void onConversionFailed() {
        presenter.onMediaConvertFailed();
    }
}
