/*
 * Handles the keyboard's next action on the card number field. When the activity's
 * cardNumberDigits has a valid MasterCard length, it moves to the CVV panel and focuses the CVV
 * field; otherwise it shows alert 2501. It clears the isCardNumberPanelShown flag that the focus
 * listeners use to decide whether to slide.
 */
package com.aldania.core.activity.ga.registration;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;

final class CardNumberEditorActionListener implements TextView.OnEditorActionListener {

    final GARegistrationCardInfoActivity activity;

    CardNumberEditorActionListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }

    @Override
    public final boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (CreditCard.isValidLength(activity.cardNumberDigits.length(), ExternalCardTypeEnum.MASTER_CARD)) {
                // The flag is set before slideToCvvPanel, so the CVV focus listener sees false and
                // does not slide a second time.
                activity.isCardNumberPanelShown = false;
                activity.slideToCvvPanel();
                activity.cvvEdit.requestFocus();
            }
            else {
                activity.showAlertDialog(2501);
            }
            // The next action is consumed in both branches, so focus does not move on its own;
            // other action ids return false and keep their default handling.
            return true;
        }
        return false;
    }

}
