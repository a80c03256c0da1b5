/*
 * Recomputes the new-password state of UpdatePasswordActivity after each edit of its password
 * field. It writes the text, its strength and the match flag straight into the activity's
 * package-private fields, then shows the hint tooltip and sets an indicator icon on the field from
 * the strength. Last, it decides whether the confirm field gets a green check or has its error
 * cleared, which is the same decision the confirm watcher makes.
 */
package com.zenlero.activity.login;

import android.text.Editable;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.util.LptUtil;
import com.zenlero.util.LptUtil.PasswordIndicatorIconType;

final class UpdatePasswordActivity$NewPasswordWatcher extends AfterTextChangedWatcher {

    final UpdatePasswordActivity activity;

    UpdatePasswordActivity$NewPasswordWatcher(UpdatePasswordActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // get the password
        activity.password = activity.passwordEdit.getText().toString();

        // get password strength
        activity.passwordStrength = LptUtil.getPasswordStrength(activity.password);
        // Typing clears any error state left by a focus-loss or reset check, and the hint tooltip
        // replaces an error tooltip.
        activity.passwordEdit.setErrorState(false);
        activity.tooltipLayout.showTooltip(activity.passwordEdit, StringRes.registration_password_hint);

        switch (activity.passwordStrength) {

            case TOO_SHORT:
            case INVALID:
            case NO_NUMBER:
                LptUtil.setPasswordIndicator(activity.passwordEdit, PasswordIndicatorIconType.ERROR);
                break;
            case WEAK:
            case MEDIUM:
                LptUtil.setPasswordIndicator(activity.passwordEdit, PasswordIndicatorIconType.WARNING);
                break;
            case STRONG:
                LptUtil.setPasswordIndicator(activity.passwordEdit, PasswordIndicatorIconType.SUCCESS);
                break;
            // EMPTY calls no indicator setter, so this method leaves the field's indicator as it
            // was.
            case EMPTY:
            default:
                break;
        }

        // check empty
        if (LptUtil.isEmpty(activity.password) || LptUtil.isEmpty(activity.confirmPassword)) {

            // they do not match
            activity.passwordsMatch = false;
        } else {

            // compare them
            activity.passwordsMatch = (activity.password.equals(activity.confirmPassword));

            // isPasswordValid reads the strength computed just above, so this check must come
            // after it. For example, a matching pair whose strength is TOO_SHORT gets no check
            // mark and falls through to clearError.
            if (activity.passwordsMatch && activity.isPasswordValid()) {

                // switch confirm to green
                activity.confirmPasswordEdit.setErrorDrawable(DrawableResources.ic_check_green);
                return;
            }
        }

        // clear error
        activity.confirmPasswordEdit.clearError();
    }
}
