/*
 * Handles Save on the email screen. An unchanged email just closes the screen. A changed, valid
 * email opens password verification. An invalid one marks the input and shows the error tip.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class EmailSaveClickListener implements View.OnClickListener {
    public final SettingsPersonalInformationEmailActivity activity;
    
    public EmailSaveClickListener(final SettingsPersonalInformationEmailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        ei.H("account.action.changeEmailClicked", null);
        if (LptUtil.isBlank(this.activity.userDataManager.primaryEmail) || !this.activity.email.equalsIgnoreCase(this.activity.userDataManager.primaryEmail.trim())) {
            if (LptUtil.isValidEmail(this.activity.email)) {
                final Intent intent = new Intent(this.activity, VerifyPasswordActivity.class);
                intent.putExtra("code_msg", this.activity.getString(R.string.settings_general_password_msg2));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Result code 1 is picked up by
                // SettingsPersonalInformationEmailActivity.onActivityResult, which sends the email
                // verification code.
                this.activity.startActivityForResult(intent, 1);
            }
            else {
                this.activity.emailInput.setErrorState(true);
                this.activity.tooltipLayout.showErrorTip(this.activity.emailInput, R.string.dialog_email_invalid);
            }
        }
        else {
            this.activity.finish();
        }
    }
}
