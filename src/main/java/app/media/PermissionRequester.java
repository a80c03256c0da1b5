/*
 * Turns the runtime permission flow into three outcomes for one permission at a time. A
 * process-wide list remembers which permissions it has already asked for.
 */
package app.media;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.conversation.ui.KeyboardListener;

/**
 * Asks for one runtime permission for a chat screen. A permission already held is reported to the
 * listener at once as granted; one asked before and now refused for good (the system shows no
 * rationale any more) is reported as refused; otherwise the system asks, and its answer comes
 * back to the fragment's onRequestPermissionsResult with the given request code.
 */
public final class PermissionRequester {

    /**
     * The permissions asked for so far.
     */
    public static final ArrayList<String> permissions = new ArrayList<>();

    private PermissionRequester() {
    }

    public static void request(Fragment fragment, String permission, int requestCode, KeyboardListener listener) {
        Activity activity = fragment.requireActivity();
        // Already held: the listener hears true right away and no dialog is shown.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(true);
            return;
        }
        // On a first request the rationale flag is also false, so the list is what tells a lasting
        // refusal apart from never having asked.
        if (permissions.contains(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
            listener.onPermissionResult(false);
            return;
        }
        // The permission is added on every ask that reaches this point, so the list can hold the
        // same permission more than once; it is only read through contains.
        permissions.add(permission);
        // In this branch the listener is not called here.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
