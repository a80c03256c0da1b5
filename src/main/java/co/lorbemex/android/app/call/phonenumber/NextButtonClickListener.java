/*
 * Sends the phone number screen's Next click to its presenter, first disabling the button and
 * showing its busy indicator.
 */
package co.lorbemex.android.app.call.phonenumber;

import android.view.View;

import co.lorbemex.android.PhoneNumberInputPresenterContract;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/** The phone number screen's Next button: busy while the number goes on. */
public class NextButtonClickListener implements View.OnClickListener {
    public final FancyButton button;
    public final PhoneNumberInputFragment fragment;

    public NextButtonClickListener(FancyButton button, PhoneNumberInputFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PhoneNumberInputPresenterContract presenter = fragment.getPresenter();
        // Without a presenter the click is ignored and the button stays enabled.
        if (presenter != null) {
            // Disabling stops repeated clicks while the presenter works.
            button.setEnabled(false);
            button.setIndicatorVisible(true);
            presenter.onNextClicked();
        }
    }
}
