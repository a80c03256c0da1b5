/*
 * Keeps the cached confirmPin string in step with the confirm-PIN field. Each edit clears that
 * field's error flag and tooltip and recomputes pinsMatch, so the match state is current before
 * Next or the focus listener reads it.
 */
package com.zenlero.activity.settings;

import android.text.Editable;

import com.zenlero.extension.AfterTextChangedWatcher;

final class SecuritySettingsATMPinActivity$PinConfirmWatcher extends AfterTextChangedWatcher {

    private SecuritySettingsATMPinActivity$PinConfirmWatcher(SecuritySettingsATMPinActivity securitysettingsatmpinactivity)
    {
        activity = securitysettingsatmpinactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        activity.confirmPin = activity.confirmPinField.getText().toString();
        activity.confirmPinField.setErrorState(false);
        activity.tooltipLayout.hide();
        SecuritySettingsATMPinActivity.updatePinsMatch(activity);
    }

    /**
     * The byte argument is ignored; this package-visible constructor only lets onCreate reach the
     * private one.
     */
    SecuritySettingsATMPinActivity$PinConfirmWatcher(SecuritySettingsATMPinActivity securitysettingsatmpinactivity, byte byte0)
    {
        this(securitysettingsatmpinactivity);
    }

    final SecuritySettingsATMPinActivity activity;
}
