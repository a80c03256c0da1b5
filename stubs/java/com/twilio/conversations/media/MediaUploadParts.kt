// Stand-in for the Twilio Conversations SDK's MediaUploadItem and MediaUploadListenerBuilder (not
// on Maven Central): a media file to send, with its type, name and upload listener, and the
// builder of that listener.
package com.twilio.conversations.media

import com.twilio.conversations.MediaUploadListener
import j.b.e.a.c0.q

class MediaUploadItem(
    val input: q,
    val mimeType: String,
    val fileName: String,
    val listener: MediaUploadListener
)

class MediaUploadListenerBuilder {
    fun build(): MediaUploadListener = MediaUploadListener()
}
