/*
 * Click handler for the logout-time row; it presents dialog 0, which createDialog builds as the
 * single-choice timeout picker.
 */
package com.zenlero.activity.settings;

import android.view.View;

final class SecuritySettingsActivity$4 implements android.view.View.OnClickListener {

    SecuritySettingsActivity$4(SecuritySettingsActivity securitysettingsactivity) {
        activity = securitysettingsactivity;
    }

    public final void onClick(View view) {
        SecuritySettingsActivity.showLogoutTimeDialog(activity);
    }

    final SecuritySettingsActivity activity;
}
