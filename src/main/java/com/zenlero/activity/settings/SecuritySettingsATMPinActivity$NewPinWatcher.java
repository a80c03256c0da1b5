/*
 * Keeps the cached newPin string in step with the new-PIN field. Each edit clears the field's
 * error flag and tooltip and recomputes pinsMatch, so a correction removes the error until Next or
 * a focus change checks again.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class SecuritySettingsATMPinActivity$NewPinWatcher extends AfterTextChangedWatcher {

    private SecuritySettingsATMPinActivity$NewPinWatcher(SecuritySettingsATMPinActivity securitysettingsatmpinactivity)
    {
        activity = securitysettingsatmpinactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        activity.newPin = activity.newPinField.getText().toString();
        activity.newPinField.setErrorState(false);
        activity.tooltipLayout.hide();
        SecuritySettingsATMPinActivity.updatePinsMatch(activity);
    }

    /**
     * The byte argument is ignored; this package-visible constructor only lets onCreate reach the
     * private one.
     */
    SecuritySettingsATMPinActivity$NewPinWatcher(SecuritySettingsATMPinActivity securitysettingsatmpinactivity, byte byte0)
    {
        this(securitysettingsatmpinactivity);
    }

    final SecuritySettingsATMPinActivity activity;
}
