/*
 * The photo request dialog's operations: permission, gallery, camera, moving to the picked photos,
 * and closing.
 */
package co.lorbemex.android;

/** The photo request dialog (the agent asks for photos) as its presenter drives it. */
public interface PhotoSourceView {
    boolean isViewAttached();
    void openGallery();
    void showSelectedPhotos();
    void requestCameraPermissions();
    void openCamera();
    void close();
}
