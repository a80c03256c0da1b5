/*
 * When the card number field gains focus while isCardNumberPanelShown is false, marks the panel
 * shown and slides cardInfoLayout back by -slideDistance with the shared durationHandler, the
 * opposite direction of the slide to the CVV panel. Setting the flag first keeps a repeated focus
 * event from starting a second slide.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;

final class CardNumberFocusListener implements View.OnFocusChangeListener {
    final GARegistrationCardInfoActivity activity;

    CardNumberFocusListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }
    
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!activity.isCardNumberPanelShown) {
                activity.isCardNumberPanelShown = true;
                // slide the card field back into view
                GARegistrationCardInfoActivity.SlideRunnable runnable = new GARegistrationCardInfoActivity.SlideRunnable(GARegistrationCardInfoActivity.durationHandler,
                        activity.cardInfoLayout);
                GARegistrationCardInfoActivity.durationHandler.startSlide(runnable, -activity.slideDistance);
                activity.cardNumberEdit.requestFocus();
            }
        }
    }
}
