/*
 * Shows the scheduled call dialog over this screen. startScheduledCall opens it from any context
 * and reuses an instance that already exists.
 */
package co.lorbemex.android.app.call.scheduled.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import co.lorbemex.android.ActionBarHost;

/** Shows the call back that is scheduled. */
public class UjetScheduledCallActivity extends ActionBarHost {

    public static void startScheduledCall(Context context) {
        Intent intent = new Intent(context, UjetScheduledCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has the dialog restored, so a new one is shown only when
        // none with this tag exists.
        if (getSupportFragmentManager().findFragmentByTag("ScheduledCallDialogFragment") == null) {
            new ScheduledCallDialogFragment().show(getSupportFragmentManager(), "ScheduledCallDialogFragment");
        }
    }
}
