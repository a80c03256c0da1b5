package com.aldania.core.activity.ga.registration;

import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

final class ContinueButtonClickListener implements View.OnClickListener {
    final GARegistrationCardInfoActivity activity;

    ContinueButtonClickListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }

    @Override
    public final void onClick( View view ) {
        // Length is checked against the MasterCard rules using the digit-only number, not the
        // formatted text.
        if (CreditCard.isValidLength(activity.cardNumberDigits.length(), ExternalCardTypeEnum.MASTER_CARD)) {
            if (activity.isCvvComplete()) {

                    // An explicit submit means the user has a starter kit, which undoes any
                    // earlier choice in the no-kit dialog (the built flag is isFirstStep).
                    boolean noStarterKit = false;
                    activity.registrationDataManager.isFirstStep = noStarterKit;
                    activity.showProgressDialog(R.string.dialog_validating_msg);
                    // If a session already exists, the card is validated now; if not, a session is
                    // requested, and validation follows once it arrives: the built initSession,
                    // whose onSessionValid validates the card.
                    activity.initSession(1);
            }
            else {
                activity.showAlertDialog(2502);
            }
        }
        else {
            activity.showAlertDialog(2501);
        }
    }
}
