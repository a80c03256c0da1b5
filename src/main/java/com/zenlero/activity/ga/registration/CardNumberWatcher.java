/*
 * Reformats the card number field on each edit. It strips non-digits into activity.cardNumber,
 * writes back the MasterCard-formatted text, repositions the caret around inserted spaces and
 * hides the timeout banner. Whenever the digit count is a valid MasterCard length, it marks the
 * card field hidden and calls slideCardField, which moves focus to the CVV field.
 */
package com.zenlero.activity.ga.registration;

import android.text.Editable;
import android.view.View;

import com.zenlero.data.gdc.CreditCard;
import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;
import com.zenlero.extension.AfterTextChangedWatcher;

final class CardNumberWatcher extends AfterTextChangedWatcher {
    final GARegistrationCardInfoActivity activity;
    /**
     * Length of the text before the change, recorded by beforeTextChanged and compared in
     * afterTextChanged to tell typing from deleting.
     */
    int previousLength = 0;

    CardNumberWatcher(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        previousLength = s.length();
    }

    @Override
    public final void afterTextChanged( Editable s ) {
        // The watcher detaches itself before setText, which would otherwise call afterTextChanged
        // again and reformat in a loop.
        activity.cardNumberEdit.removeTextChangedListener(this);
        int currentPosition = activity.cardNumberEdit.getSelectionStart();
        boolean isDeleteSpace = false;
        String textContent = activity.cardNumberEdit.getText().toString();
        int currentLength = textContent.length();
        activity.cardNumber = textContent.replaceAll("[^0-9]","");
        String formatedCard = CreditCard.format(activity.cardNumber , ExternalCardTypeEnum.MASTER_CARD);
        activity.cardNumberEdit.setText(formatedCard);
        if (currentPosition == textContent.length()) {
            currentPosition = formatedCard.length(); 
        }
        else if (previousLength < currentLength && textContent.charAt(currentPosition) == ' ') {
            ++currentPosition;
        }
        else if (previousLength > currentLength && formatedCard.charAt(currentPosition) == ' ') {
            isDeleteSpace = true;
        }
        activity.cardNumberEdit.setSelection(currentPosition);
        if (activity.timeoutLayout.getVisibility() == View.VISIBLE) {
            activity.timeoutLayout.setVisibility(View.GONE);
        }
        activity.cardNumberEdit.addTextChangedListener(this);

        // This deletion runs after the watcher is attached again, so the shortened text is
        // reformatted by a second pass.
        if (isDeleteSpace && (currentPosition != 0) ) {
            activity.cardNumberEdit.getText().delete(currentPosition -1, currentPosition);
        }
        if (CreditCard.isValidLength(activity.cardNumber.length(), ExternalCardTypeEnum.MASTER_CARD)) {
            activity.cardFieldShown = false;
            activity.slideCardField();
        }
    }
}
