/*
 * Runs on a timer thread and posts each check to the main thread. There it asks the fragment
 * whether the device is still securely locked.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import co.lorbemex.android.app.call.incall.InCallFragment;

/** Checks every half second whether the phone was unlocked; then the agent's request goes on. */
public class VoicemailCheckTask extends TimerTask {
    public final InCallFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VoicemailCheckTask(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        handler.post(() -> {
            if (!fragment.isDeviceLockedSecurely()) {
                // Cancelled before notifying, so the timer schedules no more checks once the
                // device is unlocked, even when no presenter is there.
                cancel();
                if (fragment.presenter != null) {
                    fragment.presenter.onScreenUnlocked();
                }
            }
        });
    }
}
