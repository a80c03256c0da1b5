/*
 * Positive-button handler of the logout dialog: it starts LogoutUserActivity from the owning
 * CustomCardPickActivity, whose createDialog attaches it for dialog id 8.
 */
package com.zenlero.activity.customcard;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.login.LogoutUserActivity;

final class CustomCardPickActivity$1 implements android.view.View.OnClickListener {
    final CustomCardPickActivity activity;

    CustomCardPickActivity$1(CustomCardPickActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent intent = new Intent(activity, LogoutUserActivity.class);
        this.activity.startActivity(intent);
    }
}
