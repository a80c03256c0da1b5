/*
 * Carries one service result onto the UI thread and acts on it for the card info screen. For type
 * 10, code 42 either opens sign-up directly when no starter kit was chosen or asks the
 * registration manager to validate the card number and CVV; code 43 retries the session request
 * once or shows an error. Type 11 results are the card validation outcome: they either store the
 * card data and open sign-up or show a dialog chosen from the error codes.
 */
package com.zenlero.activity.ga.registration;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.ValidateCardInfoResponse;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

final class ServiceResultRunnable implements Runnable {
    final GARegistrationCardInfoActivity activity;
    final int type;
    final int code;
    final Object data;

    ServiceResultRunnable(GARegistrationCardInfoActivity activity, int type,
            int code, Object data) {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.data = data;
      }

    @Override
    public final void run() {
        if (type == 10) {
            if (code == 42) {
                activity.signUpPending = true;
                // With noStarterKit set there is no card to check, so the progress dialog is
                // hidden and sign-up opens at once.
                if (activity.registrationDataManager.noStarterKit) {
                    activity.hideProgressDialog();
                    activity.openActivity(GARegistrationSignUpActivity.class);
                    activity.finish();
                }
                else {
                    activity.registrationDataManager.validateCardInfo(activity,
                            activity.cardNumber,
                            activity.cvvEdit.getText().toString());
                }
            }
            else if (code == 43) {
                activity.signUpPending = false;
                GdcResponse response = (GdcResponse)data;
                // sessionRetried is never cleared here, so the reset-and-request retry for error
                // 230 happens at most once per activity instance; a second failure shows the
                // error.
                if (!activity.sessionRetried && GdcResponse.findErrorCode(response, 230)) {
                    activity.sessionManager.reset();
                    activity.userDataManager.requestSession(activity);
                    activity.sessionRetried = true;
                } else {
                    activity.hideProgressDialog();
                    LptNetworkErrorMessage.showRegistrationError(activity, (GdcResponse)data);
                }
            }
        }
        else if (type == 11) {
            if (code == 36) {
                activity.hideProgressDialog();
                ValidateCardInfoResponse infoResponse = (ValidateCardInfoResponse)data;
                // valueOrDefault is given true as the default for IsValid; a false result shows
                // dialog 4, the Luhn validation message.
                if (LptUtil.valueOrDefault(infoResponse.IsValid, true)) {
                    FlurryManager.logEvent("Registration (Retail): Card Info Success");
                    // The entered card, plus the amount and PIN from the response, are stored in
                    // the registration data manager before this screen finishes.
                    activity.registrationDataManager.pan = activity.cardNumber;
                    activity.registrationDataManager.cvv = activity.cvvEdit.getText().toString();
                    activity.registrationDataManager.amount = infoResponse.CardAmount;
                    activity.registrationDataManager.pin = infoResponse.PinNumber;

                    activity.openActivity(GARegistrationSignUpActivity.class);
                    activity.finish();
                }
                else {
                    activity.presentDialog(4);
                }
            }
            else if (code == 37) {
                activity.hideProgressDialog();
                GdcResponse infoFailedResponse = (GdcResponse)data;
                // Payment fields are cleared on every failure, before the dialog is chosen.
                activity.registrationDataManager.clearPaymentFields();
                if (infoFailedResponse == null) {
                    Logging.warn("validate card info returns null response");
                    FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_VALIDATE_CARD_INFO_RETURN_NULL_RESP, "validate card info returns null response");
                    activity.presentDialog(11);
                }
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30216068)) {
                    activity.presentDialog(4);
                }
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30216069)) {
                    activity.presentDialog(4);
                }
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316030)) {
                    activity.presentDialog(4);
                }
                //card already active
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316034)) {
                    activity.presentDialog(5);
                }
                //CRM Queue error
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316033)) {
                    activity.presentDialog(6);
                }
                //card not sold
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316036)) {
                    activity.presentDialog(7);
                }
                //zero balance amount error
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316035)) {
                    activity.presentDialog(8);
                }
                //velocity exceeded
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30316038)) {
                    activity.presentDialog(9);
                }
                //OFAC Review error
                else if (GdcResponse.findErrorCode(infoFailedResponse, 30116082)) {
                    activity.presentDialog(12);
                }
                else {
                    activity.presentDialog(4);
                }
                // onBackPressed then slides the card field back and clears the CVV when the CVV
                // panel is showing; if the card field is already shown, it takes the default back
                // action instead.
                activity.onBackPressed();
            }
        }
    }
}
