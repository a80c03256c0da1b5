/*
 * Tracks which calls have already heard their waiting messages and holds the callback that
 * continues a call afterward. AudibleCallback writes playedCalls and invokes that callback, and
 * stop drops it.
 */
package co.lorbemex.android;

import android.content.Context;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The messages played while a call waits, once per call; then the callback goes on. */
public class AudibleMessagePlayer {
    public final Context context;
    public final UseCaseHandler useCaseHandler;
    public final GetAudibleMessages getAudibleMessages;
    public final AudioMessagePlayer player = new AudioMessagePlayer();
    /**
     * Keyed by call id: true once a call's messages were played, false for a call never seen.
     */
    public final SparseBooleanArray playedCalls = new SparseBooleanArray();
    public int currentCallId;
    @Nullable
    public Function0<Unit> callback;

    public AudibleMessagePlayer(Context context, UseCaseHandler useCaseHandler, GetAudibleMessages getAudibleMessages) {
        this.context = context;
        this.useCaseHandler = useCaseHandler;
        this.getAudibleMessages = getAudibleMessages;
    }

    /** Only a call waiting in the queue (not a voicemail) hears the messages. */
    public boolean canPlay(Call2 call) {
        // The status code is mapped first. A voicemail, or any status other than Queued or
        // Assigned, gives false.
        CallStatus status = CallStatus.fromCode(call.status);
        return !call.isVoicemail() && (status == CallStatus.Queued || status == CallStatus.Assigned);
    }

    public void stop() {
        // Puts the inner player back to idle and drops the callback, so a pending AudibleCallback
        // will not continue the call.
        player.state = 1;
        callback = null;
    }
}
