/*
 * Negative-button handler of the logout dialog built in CustomCardPickActivity.createDialog; it
 * only calls hideDialog on the owning activity.
 */
package com.zenlero.activity.customcard;

import android.view.View;

final class CustomCardPickActivity$2 implements android.view.View.OnClickListener {
    final CustomCardPickActivity activity;

    CustomCardPickActivity$2(CustomCardPickActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.hideDialog();
    }
}
