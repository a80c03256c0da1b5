/*
 * Operations the preview presenter calls on its dialog; the presenter checks isAttached before the
 * others.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

/** The video preview dialog as its presenter drives it. */
public interface VideoPreviewView {
    void cancelUpload();
    void closeDialog();
    boolean isAttached();
    void showCancelOption();
    void showPreview(String filename);
    void showSourceSelection();
}
