/*
 * Click listener that dismisses its dialog and then finishes the activity. Dismissing first means
 * the dialog's window is not left attached to an activity that is finishing.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.view.View;

import com.aldania.core.extension.HoloDialog;

/**
 * Dismisses the dialog and closes the screen behind it, which can't go on.
 */
public class LptUtil$4 implements View.OnClickListener {
    public final HoloDialog dialog;
    public final Activity activity;

    public LptUtil$4(HoloDialog holoDialog, Activity activity) {
        this.dialog = holoDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
