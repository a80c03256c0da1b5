/*
 * Runs the dialog that answers an agent's photo request. Start asks for camera permission. A
 * gallery result adds up to AttachmentRepository.LIMIT photos to the attachment repository and
 * counts how many are still being converted. When nothing is added, the dialog at once gives way
 * to the picked photos dialog. Finish clears the ongoing smart action and closes.
 */
package co.lorbemex.android;

import android.content.Intent;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The photo request dialog: photos come from the gallery or the camera into the session's media
 * files; once they are ready the picked photos are shown for sending.
 */
public class PhotoSourcePresenterImpl implements PhotoSourcePresenter {
    public final LocalRepository localRepository;
    public final PhotoSourceView view;
    public final UploadRepository2 uploadRepository;
    @Nullable
    public final AttachmentRepository attachmentRepository;
    public final MediaRequest mediaRequest = new MediaRequest();
    /** Photos being made ready; the picked photos are shown when it reaches 0. */
    public int convertingPhotoCount;

    public PhotoSourcePresenterImpl(LocalRepository localRepository, PhotoSourceView view,
                                    UploadRepository2 uploadRepository, @Nullable AttachmentRepository attachmentRepository,
                                    int convertingPhotoCount) {
        this.localRepository = localRepository;
        this.view = view;
        this.uploadRepository = uploadRepository;
        this.attachmentRepository = attachmentRepository;
        this.convertingPhotoCount = convertingPhotoCount;
    }

    @Override
    public void start() {
        if (view.isViewAttached()) {
            // Nothing happens until permission is asked, and nothing at all happens without an
            // attached view.
            view.requestCameraPermissions();
        }
    }

    /** The photos picked in the gallery join the session's media files. */
    public void handleResult(@Nullable Intent data) {
        // Without a repository the photos have nowhere to go, so the request ends as finish does.
        if (attachmentRepository == null) {
            finish();
            return;
        }
        // The number of photos taken is capped by the limit, and the result can be 0.
        int added = attachmentRepository.addPhotos(data, AttachmentRepository.LIMIT);
        convertingPhotoCount += added;
        // With nothing added there is nothing to convert, so the picked photos are shown at once;
        // when photos were added, the screen stays open.
        if (added == 0 && view.isViewAttached()) {
            view.close();
            view.showSelectedPhotos();
        }
    }

    /** Ends the request without photos. */
    @Override
    public void finish() {
        // The smart action is cleared even when no view is attached.
        localRepository.clearOngoingSmartAction();
        if (view.isViewAttached()) {
            view.close();
        }
    }
}
