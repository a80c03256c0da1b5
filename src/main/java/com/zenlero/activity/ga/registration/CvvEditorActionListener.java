package com.zenlero.activity.ga.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.res.StringRes;

final class CvvEditorActionListener implements TextView.OnEditorActionListener {
    final GARegistrationCardInfoActivity activity;

    CvvEditorActionListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }

    @Override
    public final boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        // Only the Done key is handled; returning false lets other actions keep their default
        // behavior.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Same flow as the submit button, except the card length is not checked again here.
            if (activity.isCvvComplete()) {
                boolean noStarterKit = false;
                activity.registrationDataManager.noStarterKit = noStarterKit;
                activity.showProgressDialog(StringRes.dialog_validating_msg);
                if (activity.signUpPending) {
                    activity.registrationDataManager.validateCardInfo(activity, activity.cardNumber,
                            activity.cvvEdit.getText().toString());
                }
                else {
                    activity.startLoading();
                }
            }
            else {
                activity.presentDialog(3);
            }
            return true;
        }
        return false;
    }
}
