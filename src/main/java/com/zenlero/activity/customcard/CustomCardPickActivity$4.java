/*
 * Click handler for the standard-card button. It logs a FlurryManager event, then opens
 * CustomCardConfirmActivity with the boolean extra "free_card" set to true.
 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing confirm screen and closes any screens above it.
 */
package com.zenlero.activity.customcard;

import android.content.Intent;
import android.view.View;

import com.zenlero.managers.FlurryManager;

final class CustomCardPickActivity$4 implements android.view.View.OnClickListener {
    final CustomCardPickActivity activity;

    CustomCardPickActivity$4(CustomCardPickActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        FlurryManager.logEvent("Custom Card: Standard Card Selected");
        Intent cardConfirmIntent = new Intent(this.activity, CustomCardConfirmActivity.class);
        cardConfirmIntent.putExtra("free_card", true);
        cardConfirmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(cardConfirmIntent);
    }
}
