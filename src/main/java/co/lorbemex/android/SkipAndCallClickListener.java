/*
 * Forwards a tap to the phone number fragment's presenter, which decides what skipping means.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/** Skip the phone number and call right away. */
public class SkipAndCallClickListener implements View.OnClickListener {
    public final FancyButton button;
    public final PhoneNumberInputFragment fragment;

    public SkipAndCallClickListener(FancyButton button, PhoneNumberInputFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The presenter is looked up at each click rather than held, so a tap while the fragment
        // has none is simply ignored.
        PhoneNumberInputPresenterContract presenter = fragment.getPresenter();
        if (presenter != null) {
            presenter.onSkipClicked();
        }
    }
}
