/*
 * Mirrors the new-password watcher for the confirm field. After each edit it stores the confirm
 * text on the activity, clears the field's error state, hides the tooltip and recomputes
 * passwordsMatch. It shows a green check only when both texts are non-empty and equal and the new
 * password passes isPasswordValid.
 */
package com.zenlero.activity.login;

import android.text.Editable;

import com.app.res.DrawableResources;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.util.LptUtil;

final class UpdatePasswordActivity$PasswordConfirmWatcher extends AfterTextChangedWatcher {

    final UpdatePasswordActivity activity;

    UpdatePasswordActivity$PasswordConfirmWatcher(UpdatePasswordActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // get the password
        activity.confirmPassword = activity.confirmPasswordEdit.getText().toString();
        // Unlike the new-password watcher, this one shows no hint for the confirm field; it only
        // hides the tooltip.
        activity.confirmPasswordEdit.setErrorState(false);
        activity.tooltipLayout.hide();

        // check empty
        if (LptUtil.isEmpty(activity.password) || LptUtil.isEmpty(activity.confirmPassword)) {

            // they do not match
            activity.passwordsMatch = false;
        } else {

            // compare them
            activity.passwordsMatch = (activity.password.equals(activity.confirmPassword));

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
