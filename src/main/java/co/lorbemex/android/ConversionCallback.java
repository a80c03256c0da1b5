/*
 * Forwards the result of a media conversion to the media source presenter, either the converted
 * attachment or the failure; when there is no presenter, both calls are ignored.
 */
package co.lorbemex.android;

/**
 * Hears when a picked or recorded video is ready to send, for the media source screen.
 */
public class ConversionCallback {
    @androidx.annotation.Nullable
    public final MediaSourcePresenterImpl presenter;

    public ConversionCallback(@androidx.annotation.Nullable MediaSourcePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void onConverted(Attachment attachment) {
        if (presenter != null) {
            presenter.onMediaConverted(attachment);
        }
    }

    public void onConversionFailed() {
        if (presenter != null) {
            presenter.onMediaConvertFailed();
        }
    }
}
