/*
 * OK-button handler for the slide-for-balance disclaimer. It only dismisses the dialog it was
 * built with; the switch value was already saved by the switch listener.
 */
package com.zenlero.activity.settings;

import android.view.View;

import com.zenlero.extension.HoloDialog;

final class SecuritySettingsActivity$7 implements View.OnClickListener {

    SecuritySettingsActivity$7(SecuritySettingsActivity securitysettingsactivity, HoloDialog holodialog) {
        activity = securitysettingsactivity;
        dialog = holodialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }

    final SecuritySettingsActivity activity;
    final HoloDialog dialog;
}
