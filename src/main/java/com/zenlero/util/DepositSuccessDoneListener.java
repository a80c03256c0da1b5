/*
 * Click handler for the success dialog's Done button. It dismisses the dialog first, then finishes
 * to the landing screen with isAutoPress true, so completion is reported.
 */
package com.zenlero.util;

import android.app.Activity;
import android.view.View;

import com.zenlero.extension.HoloDialog;

final class DepositSuccessDoneListener implements View.OnClickListener {
    final HoloDialog dialog;
    final Activity activity;

    DepositSuccessDoneListener(HoloDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        DepositCheckCommonUtil.finishToDepositLanding(this.activity, true);
    }
}
