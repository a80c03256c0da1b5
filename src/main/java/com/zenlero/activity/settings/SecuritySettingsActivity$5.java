/*
 * Reacts to the slide-for-balance switch. It logs the change and, unless refreshSettingValues is
 * setting the switch itself, saves the new state to userState.
 */
package com.zenlero.activity.settings;

import android.widget.CompoundButton;

import com.zenlero.managers.FlurryManager;

final class SecuritySettingsActivity$5 implements android.widget.CompoundButton.OnCheckedChangeListener {

    SecuritySettingsActivity$5(SecuritySettingsActivity securitysettingsactivity) {
        activity = securitysettingsactivity;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        FlurryManager.logEvent("Account: Changed Slide For Balance");
        // ignoreSwitchChanges is true only while refreshSettingValues sets the switch, so loading
        // the stored value neither saves it again nor opens the disclaimer.
        if (!activity.ignoreSwitchChanges) {
            // the disclaimer is only needed when the device is not remembered
            if (!activity.userState.getRememberDevice() && flag) {
                SecuritySettingsActivity.showQuickBalanceDialog(activity);
            }
            // The setting is saved whether or not the disclaimer is shown.
            activity.userState.setQuickBalance(flag);
        }
    }

    final SecuritySettingsActivity activity;
}
