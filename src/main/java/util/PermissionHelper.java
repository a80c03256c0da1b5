/*
 * Finds the runtime permission a chat feature needs, checks it against the fragment's context, and
 * can ask the user for it. missing builds the list, and check and request both start from it.
 * request tells its listener at once, before the user answers any system prompt.
 */
package util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.conversation.ui.KeyboardListener;

/**
 * The runtime permissions the chat asks for: to send a photo from the camera, the camera; while
 * the chat is minimized, to notify of new messages (Android 13 and later).
 */
public final class PermissionHelper {
    /**
     * The request code given to requestPermissions. The fragment's permission result callback
     * receives it along with the user's answer.
     */
    public static final int REQUEST_CODE = 103;

    private PermissionHelper() {
    }

    static List<String> missing(Fragment fragment, boolean camera) {
        List<String> missing = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        if (camera) wanted.add(Manifest.permission.CAMERA);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        for (String permission : wanted) {
            if (fragment.requireContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** TRUE when a permission is missing, so the user should be asked first. */
    public static Boolean check(Fragment fragment, boolean camera) {
        return !missing(fragment, camera).isEmpty();
    }

    /**
     * Asks for the missing permissions (the system prompt shows) and goes on: the listener is
     * told at once whether everything was already granted.
     */
    public static void request(Fragment fragment, boolean camera, boolean ask, KeyboardListener listener) {
        List<String> missing = missing(fragment, camera);
        if (ask && !missing.isEmpty()) {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        // Sent before any prompt is answered, so it is true only when nothing was missing. A grant
        // the user gives later is not reported here.
        if (listener != null) listener.onPermissionResult(missing.isEmpty());
    }
}
