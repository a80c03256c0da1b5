/*
 * Drives the video preview dialog. On start it picks a selected video from the upload repository
 * and shows its thumbnail, or adds a cancel option when there is none. Dropping the video deletes
 * its repository entry. Cancelling may also end the agent's request, and it closes the dialog when
 * one is attached.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The video preview: shows the picked video (the last one selected); Send hands it to the upload,
 * Select again goes back to the video request.
 */
public class VideoPreviewPresenterImpl implements VideoPreviewPresenter {
    public final Context context;
    /** Ends the agent's request once the video is sent or dropped. */
    public final LocalRepository smartActionManager;
    @Nullable
    public final UploadRepository2 uploadRepository;
    public final AppService appService;
    public final VideoPreviewView view;
    /**
     * Filled lazily by start and cleared by resetState; once set, later start calls reuse it
     * without searching again.
     */
    @Nullable
    public Attachment attachment;

    public VideoPreviewPresenterImpl(Context context, LocalRepository smartActionManager,
                                     @Nullable UploadRepository2 uploadRepository, AppService appService,
                                     VideoPreviewView view) {
        this.context = context;
        this.smartActionManager = smartActionManager;
        this.uploadRepository = uploadRepository;
        this.appService = appService;
        this.view = view;
    }

    @Override
    public void start() {
        if (attachment == null && uploadRepository != null) {
            // Each video match overwrites the previous one, so with two selected videos the later
            // one in the returned list wins.
            for (Attachment selected : uploadRepository.getAttachments(Attachment.Status.Selected)) {
                if (selected.type == Attachment.Type.Video) {
                    attachment = selected;
                }
            }
        }
        if (view.isAttached()) {
            view.showPreview(attachment != null ? attachment.thumbnailFilename : null);
            // With no video, the preview gets a null filename and the cancel option is shown as
            // well.
            if (attachment == null) {
                view.showCancelOption();
            }
        }
    }

    /** Drops the picked video. */
    public void resetState() {
        // Without a repository the video is only forgotten, not deleted.
        if (attachment != null && uploadRepository != null) {
            uploadRepository.delete(java.util.Collections.singletonList(attachment));
        }
        attachment = null;
    }

    /** Ends the request without a video (the agent's request is dropped when asked). */
    public void cancel(boolean endRequest) {
        resetState();
        // Passing false leaves the ongoing smart action in place.
        if (endRequest) {
            smartActionManager.clearOngoingSmartAction();
        }
        if (view.isAttached()) {
            view.closeDialog();
        }
    }
}
