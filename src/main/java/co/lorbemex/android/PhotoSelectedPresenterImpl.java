/*
 * Runs the dialog that lists the photos picked for sending. The photos are those in the attachment
 * repository that are both Selected and of type Photo. The button states are worked out again from
 * that list each time they are updated.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;
import java.util.List;

/** The picked photos dialog: lists them; Send hands them to the upload, Add more picks more. */
public class PhotoSelectedPresenterImpl implements PhotoSelectedPresenter {
    public final Context context;
    public final LocalRepository localRepository;
    public final UploadRepository2 uploadRepository;
    @Nullable
    public final AttachmentRepository attachmentRepository;
    public final PhotoSelectedView view;

    public PhotoSelectedPresenterImpl(Context context, LocalRepository localRepository, UploadRepository2 uploadRepository,
                                      @Nullable AttachmentRepository attachmentRepository, PhotoSelectedView view) {
        this.context = context;
        this.localRepository = localRepository;
        this.uploadRepository = uploadRepository;
        this.attachmentRepository = attachmentRepository;
        this.view = view;
    }

    /**
     * Returns a new list on each call, and an empty one when there is no attachment repository.
     */
    public List<Attachment> getPhotos() {
        List<Attachment> photos = new ArrayList<>();
        if (attachmentRepository != null) {
            for (Attachment attachment : attachmentRepository.getAttachments(Attachment.Status.Selected)) {
                if (attachment.type == Attachment.Type.Photo) {
                    photos.add(attachment);
                }
            }
        }
        return photos;
    }

    /**
     * Builds the full list each time, so the count always matches the repository.
     */
    public int getPhotoCount() {
        return getPhotos().size();
    }

    /** Send while there are photos (Cancel otherwise); Add more while under the limit. */
    public void updateButtons() {
        if (view.isViewAttached()) {
            // For example, with no photos the button shows Cancel; once the count reaches
            // AttachmentRepository.LIMIT, Add more turns off.
            int count = getPhotoCount();
            view.setSendButtonMode(count > 0);
            view.setAddMoreEnabled(count < AttachmentRepository.LIMIT);
        }
    }

    @Override
    public void start() {
        // The buttons are set before the list is redrawn, and both are skipped when no view is
        // attached.
        updateButtons();
        if (view.isViewAttached()) {
            view.refreshList();
        }
    }

    @Override
    public void finish() {
        if (view.isViewAttached()) {
            view.close();
        }
    }
}
