/*
 * One callback with the permission's outcome; a_2 implements it for the chat fragment, and
 * PermissionRequester calls it.
 */
package app.conversation.ui;

/**
 * Told whether a permission the chat asked for (storage, camera) was granted.
 */
public interface KeyboardListener {

    void onPermissionResult(boolean granted);
}
