/*
 * Click handler for the push-notification prompt's action button, wired up in onCreate, that
 * dismisses the prompt through hidePnsPrompt.
 */
package com.aldania.core.activity.settings;

import android.view.View;

public class SettingsAlertsActivity$2 implements View.OnClickListener {
    public final SettingsAlertsActivity activity;

    public SettingsAlertsActivity$2(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hidePnsPrompt();
    }
}
