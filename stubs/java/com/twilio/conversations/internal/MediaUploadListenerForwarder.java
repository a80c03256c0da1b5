// Stand-in for Twilio Conversations' internal MediaUploadListenerForwarder: hands an upload's end to
// the app's MediaUploadListener (b: failed, c: completed), run on the main thread by its callers.
package com.twilio.conversations.internal;

import com.twilio.conversations.MediaUploadListener;
import com.twilio.util.ErrorInfo;

public class MediaUploadListenerForwarder {
    public final MediaUploadListener listener;

    public MediaUploadListenerForwarder(MediaUploadListener listener) {
        this.listener = listener;
    }

    public static void b(MediaUploadListenerForwarder forwarder, ErrorInfo errorInfo) {
        if (forwarder.listener != null) forwarder.listener.onFailed(errorInfo);
    }

    public static void c(MediaUploadListenerForwarder forwarder, String mediaSid) {
        if (forwarder.listener != null) forwarder.listener.onCompleted(mediaSid);
    }
}
