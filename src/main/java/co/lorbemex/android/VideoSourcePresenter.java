/*
 * First step of the agent's video request. start asks for storage permission, and onVideoSelected
 * keeps the chosen attachment and opens the preview dialog. cancel drops the attachment and ends
 * the request. The preview presenter does not get the attachment from here; it reads the selected
 * videos from the upload repository itself.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.concurrent.Executor;

/**
 * The video request dialog: a video comes from the library or the camera, is made ready to send,
 * and the preview shows it.
 */
public class VideoSourcePresenter {
    public final LocalRepository localRepository;
    @Nullable
    public final UploadRepository2 uploadRepository;
    public final AppService mediaProcessor;
    public final VideoSourceView view;
    public final Executor ioScheduler;
    public final ApiManager apiService;
    public final MediaRequest smartAction = new MediaRequest();
    /**
     * The last video handed to onVideoSelected, cleared by resetState.
     */
    @Nullable
    public Attachment selected;

    public VideoSourcePresenter(LocalRepository localRepository, @Nullable UploadRepository2 uploadRepository,
                                AppService mediaProcessor, VideoSourceView view, Executor ioScheduler,
                                ApiManager apiService) {
        this.localRepository = localRepository;
        this.uploadRepository = uploadRepository;
        this.mediaProcessor = mediaProcessor;
        this.view = view;
        this.ioScheduler = ioScheduler;
        this.apiService = apiService;
    }

    public void start() {
        if (view.isAttached()) {
            // If the dialog is detached, nothing is requested here.
            view.requestStoragePermission();
        }
    }

    /** Forgets a video picked before. */
    public void resetState() {
        if (selected != null && uploadRepository != null) {
            uploadRepository.delete(java.util.Collections.singletonList(selected));
        }
        selected = null;
    }

    /** Ends the request without a video. */
    public void cancel() {
        resetState();
        // Unlike the preview's cancel, this always clears the ongoing smart action.
        localRepository.clearOngoingSmartAction();
        if (view.isAttached()) {
            view.closeDialog();
        }
    }

    public void onVideoSelected(Attachment attachment) {
        // The video is stored even when the view is detached, so a later resetState can still
        // delete it.
        selected = attachment;
        if (view.isAttached()) {
            view.showPreviewDialog();
        }
    }
}
