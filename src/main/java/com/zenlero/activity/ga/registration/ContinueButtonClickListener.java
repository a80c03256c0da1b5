package com.zenlero.activity.ga.registration;

import android.view.View;

import com.app.res.StringRes;
import com.zenlero.data.gdc.CreditCard;
import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;

final class ContinueButtonClickListener implements View.OnClickListener {
    final GARegistrationCardInfoActivity activity;

    ContinueButtonClickListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }

    @Override
    public final void onClick( View view ) {
        // Length is checked against the MasterCard rules using the digit-only number, not the
        // formatted text.
        if (CreditCard.isValidLength(activity.cardNumber.length(), ExternalCardTypeEnum.MASTER_CARD)) {
            if (activity.isCvvComplete()) {

                    // An explicit submit means the user has a starter kit, which undoes any
                    // earlier choice in the no-kit dialog.
                    boolean noStarterKit = false;
                    activity.registrationDataManager.noStarterKit = noStarterKit;
                    activity.showProgressDialog(StringRes.dialog_validating_msg);
                    // If a session already exists, the card is validated now; if not, a session is
                    // requested, and validation follows once it arrives with code 42.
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
        }
        else {
            activity.presentDialog(2);
        }
    }
}
