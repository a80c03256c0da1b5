/*
 * Keeps the Activity given at construction and passes it to LptUtil.handleBlockingIssue when the
 * dialog it is set on is dismissed; showBlockingIssueError attaches it to the blocking-issue
 * alert.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.content.DialogInterface;

public class LptNetworkErrorMessage$8 implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public LptNetworkErrorMessage$8(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LptUtil.handleBlockingIssue(this.activity);
    }
}
