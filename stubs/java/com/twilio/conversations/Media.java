// Stand-in for Twilio Conversations' Media: an uploaded file attached to a message. The bytes are kept
// by the stand-in's media store; the temporary content URL is a file written from them.
package com.twilio.conversations;

import java.io.File;
import java.io.FileOutputStream;

import android.os.Handler;
import android.os.Looper;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

public class Media {
    public final String sid;
    public final String filename;
    public final String contentType;
    public final byte[] content;

    public Media(String sid, String filename, String contentType, byte[] content) {
        this.sid = sid;
        this.filename = filename;
        this.contentType = contentType;
        this.content = content;
    }

    public String getSid() { return sid; }
    public String getFilename() { return filename; }
    public String getContentType() { return contentType; }
    public long getSize() { return content.length; }

    /** Writes the stored bytes to a temporary file and answers its file URL on the main thread. */
    public void getTemporaryContentUrl(final CallbackListener<String> listener) {
        // Twilio's SDK asks the service for a short-lived https link; this stub instead writes the
        // stored bytes to a local temp file and answers its file URI.
        String url = null;
        ErrorInfo error = null;
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "twilio-media");
            dir.mkdirs();
            File file = new File(dir, sid + "_" + (filename == null ? "media" : new File(filename).getName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            url = file.toURI().toString();
        } catch (Exception e) {
            error = new ErrorInfo(ErrorReason.MediaFetchError, e.toString());
        }
        final String result = url;
        final ErrorInfo failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) listener.onSuccess(result); else listener.onError(failure);
        });
    }
}
