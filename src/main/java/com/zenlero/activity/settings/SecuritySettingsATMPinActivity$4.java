/*
 * Next-button handler that validates both PIN fields, then either activates the card or asks for
 * the password before changing the PIN. The new PIN is checked in order: empty, not four
 * characters, then LptUtil.isSecurePin, and only the first failure sets its message. A mismatch
 * also flags the confirm field. The first field in error gets the tooltip or focus. With no
 * errors, the activate-card flow calls activateCard, while the change-PIN flow opens
 * VerifyPasswordActivity, whose result onActivityResult handles.
 */
package com.zenlero.activity.settings;

import android.content.Intent;
import android.view.View;

import com.app.res.StringRes;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.util.LptUtil;

final class SecuritySettingsATMPinActivity$4 implements android.view.View.OnClickListener {

    SecuritySettingsATMPinActivity$4(SecuritySettingsATMPinActivity securitysettingsatmpinactivity) {
        activity = securitysettingsatmpinactivity;
    }

    public final void onClick(View view) {
        // Holds the field that should get the user's attention; it stays null only when every
        // check passes.
        LptErrorEditText lpterroredittext = null;
        if (activity.newPin.length() == 0) {
            lpterroredittext = activity.newPinField;
            activity.newPinField.setErrorState(true);
            activity.pinErrorMessageId = StringRes.dialog_pin_empty;
        } else if (activity.newPin.length() != 4) {
            lpterroredittext = activity.newPinField;
            activity.newPinField.setErrorState(true);
            activity.pinErrorMessageId = StringRes.dialog_pin_invalid;
        } else if (!LptUtil.isSecurePin(activity.newPin)) {
            lpterroredittext = activity.newPinField;
            activity.newPinField.setErrorState(true);
            activity.pinErrorMessageId = StringRes.dialog_pin_insecure;
        }
        // An empty PIN also leaves pinsMatch false, so both fields get flagged, but the focus
        // target stays the new-PIN field chosen above.
        if (!activity.pinsMatch) {
            activity.confirmPinField.setErrorState(true);
            if (lpterroredittext == null) {
                lpterroredittext = activity.confirmPinField;
            }
        }
        if (lpterroredittext != null) {
            // A field that already has focus gets no new focus event, so the tooltip is shown
            // directly here; otherwise requestFocus fires that field's focus listener, which shows
            // it.
            if (lpterroredittext.hasFocus()) {
                if (lpterroredittext == activity.newPinField) {
                    activity.tooltipLayout.showErrorTooltip(activity.newPinField, activity.pinErrorMessageId);
                } else if (lpterroredittext == activity.confirmPinField) {
                    activity.tooltipLayout.showErrorTooltip(activity.confirmPinField, StringRes.dialog_pin_not_match);
                }
            } else {
                lpterroredittext.requestFocus();
            }
        } else if (activity.fromActivateCard) {
            activity.showProgressDialog(StringRes.please_wait);
            // Sends the card details taken from the launching intent along with the typed PIN; the
            // outcome returns through onServiceResult as action 40.
            activity.accountDataManager.activateCard(activity, activity.activateCvv, activity.activateExpirationMonth, activity.activateExpirationYear, activity.newPinField.getEditableText().toString());
        } else {
            Intent intent = new Intent(activity, com.zenlero.activity.settings.VerifyPasswordActivity.class);
            intent.putExtra("code_msg", activity.getString(StringRes.settings_change_pin_password_msg));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 is the code onActivityResult checks before it sends the new PIN.
            activity.startActivityForResult(intent, 1);
        }
    }

    final SecuritySettingsATMPinActivity activity;
}
