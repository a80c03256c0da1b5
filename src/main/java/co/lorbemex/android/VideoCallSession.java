/*
 * A stored communication session whose rows belong to the video_calls table.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

/** A video call session. */
public class VideoCallSession extends OngoingCommunication {
    @NonNull
    @Override
    public String getTableName() {
        return "video_calls";
    }
}
