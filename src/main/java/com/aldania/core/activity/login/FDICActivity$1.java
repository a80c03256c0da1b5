package com.aldania.core.activity.login;

import android.view.View;

/**
 * Close handler for the FDIC screen. It only finishes the activity it was given.
 */
public class FDICActivity$1 implements View.OnClickListener {

    public final FDICActivity activity;

    public FDICActivity$1(FDICActivity referencedActivity) {
        super();
        activity = referencedActivity;
    }

    @Override
    public void onClick(View v) {
        // Finishing returns the user to whatever screen opened this one.
        activity.finish();
    }
}
