package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

/**
 * MediaUploadListener interface delivers media upload progress to the given UploadListener.
 */
public interface MediaUploadListener {

    /**
     * The upload has started.
     */
    void onStarted();

    /**
     * This method delivers upload progress
     *
     * @param totalBytes total number of bytes uploaded
     */
    void onProgress(long totalBytes);

    /**
     * The upload has completed successfully.
     *
     * @param mediaSid SID of the uploaded media
     */
    void onCompleted(String mediaSid);

    /**
     * The upload has failed.
     *
     * @param errorInfo an instance of ErrorInfo class that contains information about the error
     */
    void onFailed(ErrorInfo errorInfo);

    /**
     * Empty default implementations of the listener callbacks.
     */
    final class DefaultImpls {
        /**
         * Each default takes the listener as an explicit argument and ignores it, so an
         * implementer that delegates here gets a callback that does nothing.
         */
        public static void onCompleted(MediaUploadListener listener, String mediaSid) {
        }

        public static void onFailed(MediaUploadListener listener, ErrorInfo errorInfo) {
        }

        /**
         * The totalBytes argument is the running total so far, not the size of one chunk, so
         * callers can show it directly.
         */
        public static void onProgress(MediaUploadListener listener, long totalBytes) {
        }

        public static void onStarted(MediaUploadListener listener) {
        }
    }
}
