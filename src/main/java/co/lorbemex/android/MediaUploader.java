package co.lorbemex.android;

import androidx.annotation.NonNull;

/**
 * Uploads the pending media files of a session and reports the result to its listener.
 */
public class MediaUploader {

    public interface Listener {
        void onUploadStarted(@NonNull Attachment[] mediaFiles);

        void onUploadFinished(@NonNull Attachment[] successMediaFiles, @NonNull Attachment[] failedMediaFiles);
    }

    /** The listener as the chat service names it. */
    public interface MediaUploadListener extends Listener {
    }
}
