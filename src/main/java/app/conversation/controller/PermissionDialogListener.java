package app.conversation.controller;

import android.view.View;

/**
 * Told which button of an alert was clicked: -1 the positive one, -2 the negative one.
 */
public interface PermissionDialogListener {

    void onPermissionDialogClick(View view, int which);
}
