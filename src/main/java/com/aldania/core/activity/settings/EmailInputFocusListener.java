/*
 * Shows the invalid-email tip when the email field gains focus while already marked invalid, and
 * hides the tip when focus leaves.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.greendot.walmart.prepaid.R;

public class EmailInputFocusListener implements View.OnFocusChangeListener {
    public final SettingsPersonalInformationEmailActivity activity;
    
    public EmailInputFocusListener(final SettingsPersonalInformationEmailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(final View view, final boolean b) {
        // A true b means focus was gained. EmailSaveClickListener sets the error state after a
        // failed save, and EmailTextWatcher clears it on any edit, so the tip comes back on
        // refocus only until the user types.
        if (b) {
            if (this.activity.emailInput.getErrorState()) {
                this.activity.tooltipLayout.showErrorTip(this.activity.emailInput, R.string.dialog_email_invalid);
            }
        }
        else {
            this.activity.tooltipLayout.hide();
        }
    }
}
