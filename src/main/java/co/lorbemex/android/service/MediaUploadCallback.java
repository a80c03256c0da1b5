/*
 * Logs the number of media files when an upload batch starts, and when it finishes logs how many
 * succeeded and how many failed; UjetCallService installs it as its MediaUploader listener.
 */
package co.lorbemex.android.service;

import androidx.annotation.NonNull;

import co.lorbemex.android.Attachment;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaUploader;

public final class MediaUploadCallback implements MediaUploader.Listener {

    @Override
    public void onUploadStarted(@NonNull Attachment[] mediaFiles) {
        Logger.notice("Start uploading %d media files", mediaFiles.length);
    }

    @Override
    public void onUploadFinished(@NonNull Attachment[] successMediaFiles,
                                 @NonNull Attachment[] failedMediaFiles) {
        Logger.notice("%d files uploaded, %d files failed",
                successMediaFiles.length, failedMediaFiles.length);
    }
}
