/*
 * Click handler for a push-only phone toggle; it only acts while the saved push preference is not
 * 1 and the toggle has just become checked, so unchecking does nothing. On API 33 and up it
 * records the toggle and asks for the notification permission. Below that it shows the activity's
 * free-notifications dialog.
 */
package com.aldania.core.activity.settings;

import app.callbacks.DelegatingCallback;

import android.os.Build;
import android.view.View;
import android.widget.ToggleButton;

import com.aldania.core.managers.PNSPreferenceManager;

public class SettingsAlertsActivity$4 implements View.OnClickListener {
    public final SettingsAlertsActivity activity;
    public final ToggleButton button;

    public SettingsAlertsActivity$4(SettingsAlertsActivity activity, ToggleButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (PNSPreferenceManager.getPreference(button.getContext())!= 1) {
            if (button.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // android 13
                    // Stored so that handlePermissionResult can uncheck this toggle if the
                    // permission result is not 1.
                    activity.pendingToggle = button;
                    activity.requestNotificationPermission();
                }
                else {
                    // before API 33 show the free notifications dialog instead
                    activity.buildFreeNotificationsDialog(new DelegatingCallback(this, button)).show();
                }
            }
        }
    }
}
