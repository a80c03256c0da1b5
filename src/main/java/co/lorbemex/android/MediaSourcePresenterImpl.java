/*
 * Runs the media source screen. start asks for storage permission, the size check keeps the
 * selected attachments under MEDIA_MAX, and convert results decide when to end. Ending goes
 * through cancel, which clears the convert count, hides the converter and finishes the selection
 * while the fragment is added.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

import java.util.Collections;

/**
 * Presenter of the media source screen: counts the photos still converting, checks the size limit
 * and finishes the selection once nothing is left to convert.
 */
public class MediaSourcePresenterImpl implements MediaSourcePresenter {
    /** 18,000,000 bytes, the cap shown in the size alerts. */
    public static final long MEDIA_MAX = 18000000L;

    /**
     * When null, the size check always fails, so no file passes it.
     */
    @Nullable
    public final UploadRepository2 uploadRepository;
    public final MediaSourceView view;
    public final UseCaseHandler useCaseHandler;
    public final LocalRepository localRepository;
    /**
     * Files still converting, seeded by the constructor. cancel resets it to zero, and
     * onMediaConverted finishes only when it is zero or below.
     */
    public int convertingMediaCount;
    /**
     * Cleared by hideConverter; only cleared in this class.
     */
    public boolean converterShown;

    public MediaSourcePresenterImpl(@Nullable UploadRepository2 uploadRepository, MediaSourceView view,
                                    UseCaseHandler useCaseHandler, LocalRepository localRepository,
                                    int convertingMediaCount) {
        this.uploadRepository = uploadRepository;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.localRepository = localRepository;
        this.convertingMediaCount = convertingMediaCount;
    }

    @Override
    public void start() {
        // Permission is asked for only while the fragment is attached to its activity.
        if (view.isFragmentAdded()) {
            view.requestStoragePermission();
        }
    }

    /** Ends the selection: once nothing converts any more, the screen hands the result back. */
    @Override
    public void cancel() {
        // The count is reset first, so files still converting no longer keep the selection open.
        convertingMediaCount = 0;
        hideConverter();
        // The view is told to finish only while the fragment is added; the state reset above
        // always happens.
        if (view.isFragmentAdded()) {
            view.finishSelection();
        }
    }

    public void hideConverter() {
        converterShown = false;
    }

    /** True when adding a file of this size keeps the selected media under the maximum. */
    public boolean isSelectedMediaLessThanMediaMax(long fileSize) {
        // With no repository to ask, the answer is no.
        if (uploadRepository == null) {
            return false;
        }
        // Only Selected attachments are summed, and a null total counts as 0. Example: 15,000,000
        // bytes already selected plus a 3,000,000-byte file makes exactly 18,000,000, which
        // passes; one more byte fails.
        Long selected = uploadRepository.getAttachmentsSize(Collections.singletonList(Attachment.Status.Selected));
        return (selected == null ? 0L : selected) + fileSize <= MEDIA_MAX;
    }

    /** A video is ready: the selection is done. */
    public void onMediaConverted(Attachment attachment) {
        Logger.d("Media converted: %s", attachment);
        // While the count is above zero the selection stays open and this conversion is only
        // logged.
        if (convertingMediaCount <= 0) {
            cancel();
        }
    }

    public void onMediaConvertFailed() {
        // A failed conversion hides the converter but does not finish the selection; the error
        // shows only if the fragment is added.
        hideConverter();
        if (view.isFragmentAdded()) {
            view.showSelectError();
        }
    }
}
