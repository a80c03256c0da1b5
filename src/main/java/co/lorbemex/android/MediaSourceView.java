/*
 * Calls the media source presenter makes on its screen; isFragmentAdded guards the rest.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

/** The media source screen, as its presenter sees it. */
public interface MediaSourceView {
    boolean isFragmentAdded();
    void pickMedia();
    void takePhoto();
    void recordVideo();
    void finishSelection();
    void requestStoragePermission();
    void showSelectError();
    void showError(String message);
}
