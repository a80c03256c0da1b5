/*
 * Shows a CSAT rating dialog when created and, once the rating is finished or dismissed, closes
 * its task and can relaunch UjetActivity. The start methods differ only in extras: none, a boolean
 * "new_comm_state", or the launching UjetActivity's extras under "ujet_activity_extras". onCreate
 * copies those extras into two fields before showing the dialog, and both callbacks act on the
 * fields in the same way.
 */
package co.lorbemex.android.app.csat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.CsatCallback;
import co.lorbemex.android.Logger;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;

public class UjetCsatActivity extends ActionBarHost implements CsatCallback {
    public boolean newCommState;
    public Bundle activityExtras;

    @Override
    public void checkWebViewEnabled() {
        if (ViewStyler.isWebViewDisabled(this.getApplicationContext())) {
            Logger.warn("Web view is disabled");
            ViewStyler.handleWebViewDisabled(this.getApplicationContext());
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null && this.getIntent().hasExtra("new_comm_state")) {
            this.newCommState = this.getIntent().getBooleanExtra("new_comm_state", false);
        }

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.activityExtras = this.getIntent().getExtras().getBundle("ujet_activity_extras");
        }

        // The extras are read before this check, but the rating dialog is shown only when
        // ViewStyler.isActivityActive reports true.
        if (!ViewStyler.isActivityActive(this)) {
            return;
        }
        CsatRatingDialogFragment ratingDialog = new CsatRatingDialogFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ratingDialog.show(fragmentManager, "CsatRatingDialogFragment");
    }

    @Override
    public void onCsatDismissed() {
        // The finished activity still serves as the context for the launches below. When both
        // newCommState and activityExtras are set, UjetActivity is started twice: first with the
        // new comm state, then from the saved bundle.
        this.finishAndRemoveTask();

        if (this.newCommState) {
            UjetActivity.startWithNewCommState(this, true);
        }

        if (this.activityExtras != null) {
            UjetActivity.startFromBundle(this, this.activityExtras);
        }

    }

    @Override
    public void onCsatFinished() {
        this.finishAndRemoveTask();

        if (this.newCommState) {
            UjetActivity.startWithNewCommState(this, true);
        }

        if (this.activityExtras != null) {
            UjetActivity.startFromBundle(this, this.activityExtras);
        }

    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, UjetCsatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void startWithState(@NonNull Context context, boolean newCommState) {
        Intent intent = new Intent(context, UjetCsatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("new_comm_state", newCommState);
        context.startActivity(intent);
    }

    public static void startFromActivity(@NonNull UjetActivity context) {
        Intent intent = new Intent(context, UjetCsatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // When the launching activity has no extras the key is left unset, so activityExtras stays
        // null in the new activity and no restart from a bundle happens.
        if (context.getIntent().getExtras() != null) {
            intent.putExtra("ujet_activity_extras", context.getIntent().getExtras());
        }

        context.startActivity(intent);
    }
}
