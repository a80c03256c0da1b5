package com.twilio.conversations.media

import j.b.e.a.c0.q

/**
 * [MediaUploadItem] builder builds a [MediaUploadItem] instance which can be used
 * when uploading a media file during sending a message.
 *
 * @param input media content to upload
 * @param mimeType media mime type
 * @param fileName file name
 * @param listenerBuilder [MediaUploadListenerBuilder] build block
 * @return [MediaUploadItem]
 */
fun mediaUploadItem(
    input: q,
    mimeType: String,
    fileName: String,
    listenerBuilder: MediaUploadListenerBuilder.() -> Unit = {}
): MediaUploadItem {
    // The builder block runs on a fresh MediaUploadListenerBuilder before build, so the default
    // empty block yields a listener built from the builder's own state with nothing set.
    return MediaUploadItem(
        input = input,
        mimeType = mimeType,
        fileName = fileName,
        listener = MediaUploadListenerBuilder()
            .apply(listenerBuilder)
            .build()
    )
}
