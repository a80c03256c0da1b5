/*
 * Operations the video request presenter calls on its dialog, from asking storage permission to
 * opening the preview.
 */
package co.lorbemex.android;

/** The video request dialog (the agent asks for a video) as its presenter drives it. */
public interface VideoSourceView {
    void cancelSelection();
    void closeDialog();
    boolean isAttached();
    void showSelectionError();
    void pickVideoFromLibrary();
    void recordVideo();
    void requestStoragePermission();
    void showMessage(String message);
    void showPreviewDialog();
}
