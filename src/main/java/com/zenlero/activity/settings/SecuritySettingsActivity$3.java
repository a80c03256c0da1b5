/*
 * Click handler for the trusted-devices row. It logs an analytics event and opens
 * SupportTrustedDevicesActivity; FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
 * instance in the task instead of stacking another copy.
 */
package com.zenlero.activity.settings;

import android.content.Intent;
import android.view.View;

import com.zenlero.managers.FlurryManager;

final class SecuritySettingsActivity$3 implements View.OnClickListener {

    SecuritySettingsActivity$3(SecuritySettingsActivity securitysettingsactivity) {
        activity = securitysettingsactivity;
    }

    public final void onClick(View view) {
        FlurryManager.logEvent("Account: Trusted_Devices Tapped");
        Intent intent = new Intent(activity, com.zenlero.activity.settings.SupportTrustedDevicesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    final SecuritySettingsActivity activity;
}
