/*
 * Handles the keyboard's done action on the CVV field. With a complete CVV it clears
 * registrationDataManager.isFirstStep, shows the validating progress dialog and calls
 * initSession(1); otherwise it shows alert 2502.
 */
package com.aldania.core.activity.ga.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

final class CvvEditorActionListener implements TextView.OnEditorActionListener {
    final GARegistrationCardInfoActivity activity;

    CvvEditorActionListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }

    @Override
    public final boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (activity.isCvvComplete()) {
                boolean noStarterKit = false;
                activity.registrationDataManager.isFirstStep = noStarterKit;
                activity.showProgressDialog(R.string.dialog_validating_msg);
                // The built initSession validates the card at once with a session, or once one
                // arrives.
                activity.initSession(1);
            }
            else {
                activity.showAlertDialog(2502);
            }
            // The done action is consumed in both branches, so the keyboard does not act on it
            // again; other actions return false.
            return true;
        }
        return false;
    }
}
