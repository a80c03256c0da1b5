/*
 * Captures a menu id and start values now so the call can be started later by posting or queueing
 * this runnable. run hands only the menu id and the voicemail reason to CallManager.startCall.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Starts the call for the menu (after any previous call has ended). */
public class CallStartTask implements Runnable {
    public final CallManager manager;
    public final int menuId;
    @Nullable
    public final String voicemailReason;
    @Nullable
    public final String recordingPermission;

    public CallStartTask(CallManager manager, int menuId, @Nullable String voicemailReason,
                         @Nullable String recordingPermission) {
        this.manager = manager;
        this.menuId = menuId;
        this.voicemailReason = voicemailReason;
        this.recordingPermission = recordingPermission;
    }

    @Override
    public void run() {
        manager.startCall(menuId, voicemailReason);
    }
}
