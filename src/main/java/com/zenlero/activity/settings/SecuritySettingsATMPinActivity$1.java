/*
 * Closes the PIN screen. createDialog attaches this click listener to both success dialogs, so
 * clicking a success message's button finishes the activity.
 */
package com.zenlero.activity.settings;

import android.view.View;

final class SecuritySettingsATMPinActivity$1 implements View.OnClickListener {
    final SecuritySettingsATMPinActivity activity;

    SecuritySettingsATMPinActivity$1(SecuritySettingsATMPinActivity securitysettingsatmpinactivity) {
        activity = securitysettingsatmpinactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
