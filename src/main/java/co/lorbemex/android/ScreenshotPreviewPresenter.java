/*
 * Declares only start and cancel; the implementation decides what each does.
 */
package co.lorbemex.android;

/** The screenshot preview dialog's presenter. */
public interface ScreenshotPreviewPresenter {
    void start();

    void cancel();
}
