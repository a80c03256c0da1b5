/*
 * Handles a pick in the logout-time dialog. values and minutes are parallel arrays built in
 * createDialog, so index i gives both the label shown and the minutes stored; for example, i = 2
 * stores 5 minutes. The label is set directly, the session alarm is rescheduled for the new
 * timeout, and the dialog is closed.
 */
package com.zenlero.activity.settings;

import android.content.DialogInterface;

import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;
import com.zenlero.service.SessionTimeoutAlarmService;

final class SecuritySettingsActivity$6 implements DialogInterface.OnClickListener {

    SecuritySettingsActivity$6(SecuritySettingsActivity securitysettingsactivity, CharSequence acharsequence[], int ai[]) {
        activity = securitysettingsactivity;
        values = acharsequence;
        minutes = ai;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        FlurryManager.logEventWithParams("Account: Changed Auto-Logout", FlurryManager.singletonMap("Account: Timeout Value", values[i].toString()));
        activity.timeoutView.setText(values[i]);
        CoreServices.instance.userState.setTimeoutMinutes(minutes[i]);
        SessionTimeoutAlarmService.reschedule(activity);
        dialogInterface.cancel();
    }

    final SecuritySettingsActivity activity;
    final CharSequence values[];
    final int minutes[];
}
