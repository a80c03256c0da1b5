/*
 * Keyguard callback for an unlock the agent asked for. It reports success or cancellation to the
 * in-call fragment's presenter.
 */
package co.lorbemex.android;

import android.app.KeyguardManager;

import co.lorbemex.android.app.call.incall.InCallFragment;

/** Hears whether the user unlocked the phone for the agent's request. */
public class KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
    public final InCallFragment fragment;

    public KeyguardDismissListener(InCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissSucceeded() {
        // If the fragment has no presenter, the result is dropped.
        if (fragment.presenter != null) {
            fragment.presenter.onScreenUnlocked();
        }
    }

    @Override
    public void onDismissCancelled() {
        if (fragment.presenter != null) {
            fragment.presenter.onScreenUnlockCancelled();
        }
    }
}
