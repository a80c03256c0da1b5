package com.zenlero.activity.customcard;

import android.content.Intent;
import android.view.View;

import com.zenlero.managers.FlurryManager;

/**
 * Tap on the custom card area.
 */
final class CustomCardPickActivity$3 implements android.view.View.OnClickListener {
    final CustomCardPickActivity activity;

    CustomCardPickActivity$3(CustomCardPickActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        FlurryManager.logEvent("Custom Card: Custom Card Selected");
        Intent cardImageIntent = new Intent(this.activity, CustomCardOptionActivity.class);
        // Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target screen
        // is reused and those above it are closed.
        cardImageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(cardImageIntent);
    }
}
