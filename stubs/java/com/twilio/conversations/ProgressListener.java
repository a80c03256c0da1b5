// Stand-in for the Twilio SDK's ProgressListener (not on Maven Central): start, progress and end
// of a media transfer.
package com.twilio.conversations;

public interface ProgressListener {
    void onStarted();

    void onProgress(long bytes);

    void onCompleted(String mediaSid);
}
