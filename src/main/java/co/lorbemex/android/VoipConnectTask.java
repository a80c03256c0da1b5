/*
 * Keeps the arguments of one connect and hands them to the manager when run. VoipManager runs its
 * pendingConnectTask when the current client reports release, and a task like this fits there.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetCallService;

/** Connects the call's voice once the previous connection is shut. */
public class VoipConnectTask implements Runnable {
    public final VoipManager manager;
    public final Call2 call;
    public final UjetCallService service;
    public final boolean mute;
    public final boolean speaker;

    public VoipConnectTask(VoipManager manager, Call2 call, UjetCallService service, boolean mute, boolean speaker) {
        this.manager = manager;
        this.call = call;
        this.service = service;
        this.mute = mute;
        this.speaker = speaker;
    }

    @Override
    public void run() {
        manager.connect(call, service, mute, speaker);
    }
}
