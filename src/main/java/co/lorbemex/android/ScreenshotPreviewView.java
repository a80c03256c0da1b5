/*
 * Besides the request dialog's calls, the preview can show a Bitmap, switch the screenshot's
 * visibility and report the top fragment or another fragment.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;

/** The screenshot preview dialog as its presenter drives it. */
public interface ScreenshotPreviewView {
    void showBitmap(Bitmap bitmap);
    Fragment findOtherFragment();
    Fragment getTopFragment();
    void cancelSmartAction();
    boolean isViewAdded();
    void finishActivity();
    void dismissView();
    void setScreenshotVisible(boolean visible);
}
