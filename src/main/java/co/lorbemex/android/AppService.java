/*
 * Adds a video file to the upload repository and reports to the caller's callback either the
 * attachment that was made or a failure.
 */
package co.lorbemex.android;

/**
 * Makes picked or recorded videos ready to send: they join the session's media files as
 * selected, and the caller hears when that is done.
 */
public class AppService {
    public final UploadRepository2 uploadRepository;

    public AppService(UploadRepository2 uploadRepository) {
        this.uploadRepository = uploadRepository;
    }

    public void process(String path, boolean recorded, MediaSelectionCallback callback) {
        Attachment attachment = null;
        if (FileUtils.isValidFile(path)) {
            // Holds the repository's monitor, so no other code synchronized on it can add a file
            // between counting the list and reading its last entry.
            synchronized (uploadRepository) {
                int before = uploadRepository.attachments.size();
                uploadRepository.addVideo(path, recorded, new ConversionCallback(null));
                // If the list grew, addVideo took the file. If its size is unchanged, the file was
                // refused (for example because the limit was reached) and the failure callback
                // runs.
                if (uploadRepository.attachments.size() > before) {
                    attachment = uploadRepository.attachments.get(uploadRepository.attachments.size() - 1);
                }
            }
        }
        // The callback runs on the calling thread, after the lock has been released.
        if (attachment == null) {
            callback.onFailed();
        } else {
            callback.onSelected(attachment);
        }
    }
}
