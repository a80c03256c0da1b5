/*
 * Receives the boolean from the activity result launcher that asked for the notification
 * permission. It saves the outcome, then hands it to the screen's simple next-step listener.
 */
package app.internal.core.activity;

import androidx.activity.result.ActivityResultCallback;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.PNSPreferenceManager;

/**
 * Result of the notification permission request (Android 13 and up). The answer is stored as the
 * push prompt state (1 granted, 2 declined), so the prompt is not asked again, and passed on to
 * the screen's next step as 1 or 0.
 */
public final class PnsPermissionResultCallback implements ActivityResultCallback<Boolean>
{
    public final BaseActivity activity;
    public final BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple listener;

    public PnsPermissionResultCallback(BaseActivity activity, BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onActivityResult(Boolean granted)
    {
        // A null result is read as refused, so a missing answer is stored as declined (2) and
        // passed on as 0.
        boolean isGranted = granted != null && granted;
        // The preference is saved before the listener runs, so the next step already sees the
        // stored state.
        PNSPreferenceManager.savePreference(activity, isGranted ? 1 : 2);
        listener.onSimpleResult(isGranted ? 1 : 0);
    }
}
