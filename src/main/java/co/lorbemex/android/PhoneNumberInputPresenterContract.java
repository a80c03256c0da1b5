/*
 * The callbacks the phone number screen sends to its presenter: typing, country picking, Next,
 * Skip and the recording consent answer.
 */
package co.lorbemex.android;

import android.text.Editable;

import androidx.annotation.Nullable;

/** The phone number screen's presenter. */
public interface PhoneNumberInputPresenterContract {
    void start();

    void onPhoneNumberChanged(Editable phoneNumber);

    void onCountryCodeClicked();

    /**
     * A null region means nothing was picked, and the presenter then keeps its current region.
     */
    void onRegionCodeSelected(@Nullable String regionCode);

    void onNextClicked();

    void onSkipClicked();

    void onRecordingConsent(boolean approved);
}
