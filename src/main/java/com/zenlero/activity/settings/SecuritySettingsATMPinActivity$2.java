/*
 * Focus listener for the new-PIN field. When the field gains focus while flagged, it shows the
 * stored validation tooltip; when the field loses focus, it hides any tooltip.
 */
package com.zenlero.activity.settings;

import android.view.View;

final class SecuritySettingsATMPinActivity$2 implements View.OnFocusChangeListener {
    final SecuritySettingsATMPinActivity activity;

    SecuritySettingsATMPinActivity$2(SecuritySettingsATMPinActivity securitysettingsatmpinactivity) {
        activity = securitysettingsatmpinactivity;
    }

    public final void onFocusChange(View view, boolean flag) {
        if (flag) {
            // pinErrorMessageId holds whichever empty, invalid or insecure message the Next
            // handler chose most recently.
            if (activity.newPinField.getErrorState()) {
                activity.tooltipLayout.showErrorTooltip(activity.newPinField, activity.pinErrorMessageId);
            }
        } else {
            activity.tooltipLayout.hide();
        }
    }
}
