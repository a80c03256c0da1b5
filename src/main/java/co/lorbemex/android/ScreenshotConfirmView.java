/*
 * isViewAdded tells whether the dialog is showing before the other calls are made.
 */
package co.lorbemex.android;

/** The screenshot request dialog as its presenter drives it. */
public interface ScreenshotConfirmView {
    void cancelSmartAction();
    boolean isViewAdded();
    void finishActivity();
    void dismissView();
}
