/*
 * When the CVV field gains focus while the card number panel is shown, clears
 * isCardNumberPanelShown and slides to the CVV panel; the flag check keeps the slide from
 * repeating on later focus events.
 */
package com.aldania.core.activity.ga.registration;

import android.view.View;

final class CvvFocusListener implements View.OnFocusChangeListener {
    final GARegistrationCardInfoActivity activity;

    CvvFocusListener(GARegistrationCardInfoActivity activity) {
        this.activity = activity;
      }
    
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (activity.isCardNumberPanelShown) {
                activity.isCardNumberPanelShown = false;
                activity.slideToCvvPanel();
            }
        }
    }
}
