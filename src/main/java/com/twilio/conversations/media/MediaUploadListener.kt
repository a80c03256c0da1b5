package com.twilio.conversations.media

import com.twilio.conversations.MediaUploadListener
import com.twilio.util.ErrorInfo

/**
 * [MediaUploadListener] builder builds a [MediaUploadListener] instance which can be used
 * for track progress of a sending media file.
 *
 * @param onStarted on media file upload started block
 * @param onProgress on media file upload in a progress block
 * @param onCompleted on media file upload completed block
 * @param onFailed on media file upload failed block
 * @return [MediaUploadListener]
 */
fun MediaUploadListener(
    onStarted: () -> Unit = {},
    onProgress: (Long) -> Unit = {},
    onCompleted: (String) -> Unit = {},
    onFailed: (ErrorInfo) -> Unit = {}
): MediaUploadListener {
    // Each override forwards to the lambda parameter of the same name; the parameters shadow the
    // member functions, so these calls do not recurse.
    return object : MediaUploadListener {
        override fun onStarted() = onStarted()
        override fun onProgress(bytes: Long) = onProgress(bytes)
        override fun onCompleted(mediaSid: String) = onCompleted(mediaSid)
        override fun onFailed(errorInfo: ErrorInfo) = onFailed(errorInfo)
    }
}
