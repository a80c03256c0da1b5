/*
 * Presenter of the screenshot preview. start captures the last host activity's window into a
 * bitmap, once, and shows it, or hides the screenshot area when nothing could be captured. cancel
 * clears the ongoing smart action and closes the view, while handleConversionResult only closes
 * it. View calls are skipped whenever the view is not added.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

/**
 * The screenshot preview: takes a screenshot of the host app's screen (the last one the user was
 * on), shows it, and Send hands it to the upload.
 */
public class DefaultScreenshotPreviewPresenter implements ScreenshotPreviewPresenter {
    public final Context context;
    public final LocalRepository localRepository;
    @Nullable
    public final UploadRepository2 uploadRepository;
    public final ScreenshotPreviewView view;
    @Nullable
    public Bitmap screenshot;
    public boolean isScreenshotSent;

    public DefaultScreenshotPreviewPresenter(Context context, LocalRepository localRepository,
                                             @Nullable UploadRepository2 uploadRepository, ScreenshotPreviewView view) {
        this.context = context;
        this.localRepository = localRepository;
        this.uploadRepository = uploadRepository;
        this.view = view;
    }

    /** The host app's screen as a bitmap, or null when there is none. */
    @Nullable
    public static Bitmap takeScreenshot(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap rejects a zero width or height, so a root that is not yet laid out gives a
        // 1x1 bitmap instead of an exception.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        // ARGB_8888 costs 4 bytes per pixel, so a 1080x1920 screen takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void start() {
        // The capture happens before the view check and is cached, so later starts reuse the first
        // capture.
        if (screenshot == null) {
            screenshot = takeScreenshot(UjetInternal.getLastActivity());
        }
        if (!view.isViewAdded()) {
            return;
        }
        if (screenshot == null) {
            view.setScreenshotVisible(false);
        } else {
            view.showBitmap(screenshot);
            view.setScreenshotVisible(true);
        }
    }

    /** Drops the request without a screenshot. */
    @Override
    public void cancel() {
        // The smart action is cleared even when the view is gone.
        localRepository.clearOngoingSmartAction();
        if (view.isViewAdded()) {
            view.dismissView();
        }
    }

    /** The screenshot was made ready for sending (or could not be): the preview closes. */
    public void handleConversionResult() {
        if (view.isViewAdded()) {
            view.dismissView();
        }
    }
}
