/*
 * The phone number screen as its presenter drives it: country code and hint labels, the Next
 * button, errors, and closing when done.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The phone number screen (for a call back or a call) as its presenter drives it. */
public interface PhoneNumberInputView {
    void showCountryCode(String countryCode);

    void setPhoneNumberHint(String phoneNumberHint);

    void setPhoneNumber(String phoneNumber);

    void setNextButtonEnabled(boolean enabled);

    void setDisclaimerVisible(boolean visible);

    void openRegionPicker();

    void navigateBack();

    void showRecordingConsent();

    /**
     * The presenter checks this before calling the view in nearly every path.
     */
    boolean isAttached();

    /**
     * Called only after the API created the scheduled call, with its server id.
     */
    void onCallScheduled(int callId, @Nullable String deflectionType);

    void finish();

    void showError(@Nullable String title, String errorMessage, Function0<Unit> onDismiss);

    void handleRecordingPermission(String recordingPermission);
}
