/*
 * Focus listener for the confirm-PIN field. On gaining focus it shows the mismatch tooltip if the
 * field is flagged; on losing focus it hides the tooltip and may flag a mismatch.
 */
package com.zenlero.activity.settings;

import android.view.View;

import com.app.res.StringRes;

final class SecuritySettingsATMPinActivity$3 implements android.view.View.OnFocusChangeListener {

    SecuritySettingsATMPinActivity$3(SecuritySettingsATMPinActivity securitysettingsatmpinactivity) {
        activity = securitysettingsatmpinactivity;
    }

    public final void onFocusChange(View view, boolean flag) {
        if (flag) {
            if (activity.confirmPinField.getErrorState()) {
                activity.tooltipLayout.showErrorTooltip(activity.confirmPinField, StringRes.dialog_pin_not_match);
            }
        } else {
            activity.tooltipLayout.hide();
            // The mismatch is flagged only once the user leaves the field with some text, so a
            // partial entry raises no error while typing, and an empty field is left to the Next
            // handler.
            if (activity.confirmPin.length() != 0 && !activity.pinsMatch) {
                activity.confirmPinField.setErrorState(true);
            }
        }
    }

    final SecuritySettingsATMPinActivity activity;
}
