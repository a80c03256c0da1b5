/*
 * Routes the outcome of a registration submit request to the next screen. handleSubmitResponse
 * treats a non-null client token as success: it stores the token in the user state and session,
 * clears registration data and opens the welcome screen; otherwise it opens identity questions or
 * shows a sign-up error. handleSubmitFailure logs an analytics reason, sends two error codes back
 * to the login or personal info screen, and otherwise maps the errors to a reason from 0 to 4,
 * which picks the screen and the title and text string IDs from getErrorTitleId and
 * getErrorTextId. Several paths then leave the flow, through exitRegistration when the activity is
 * a RegistrationBaseActivity or through finishFlow otherwise.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.flurry.sdk.ei;

import java.util.HashMap;

/**
 * Easy access points to the registration user flow logic. You can use this to handle registration
 */
public final class RegistrationUtils {

    /**
     * Handles the response of the registration submit request
     * @param activity this should be the current activity, used to start relevant intent(s)
     * @param registrationDataManager passed to handle the state of the registration account
     * @param countDownListener passed in case we should cancel the listening of its countdown timer
     * @param registrationSubmitResponse is the LPT response from the submit request
     */
    public static void handleSubmitResponse(final Activity activity,
            final RegistrationDataManager registrationDataManager,
            final CountDownTimer countDownListener,
            final RegistrationSubmitResponse registrationSubmitResponse) {
        final String clientToken = registrationSubmitResponse.ClientToken;
        // A client token in the response is the only sign of success checked here; without it the
        // flow falls back to identity questions or an error.
        if (clientToken != null) {
            ei.H("Registration: Account Created", ei.p());

            // The token and user ID go into the user state and the session before the registration
            // data is reset, so the welcome screen starts with a usable session.
            UserState userState = CoreServices.getUserState();
            userState.setClientToken(clientToken);
            userState.setUserID(CoreServices.getUserDataManager().userId);
            userState.setRememberDevice(true);

            SessionManager sessionManager = SessionManager.instance;
            sessionManager.sessionId = clientToken;

            // Clear the registration-related data
            CoreServices.instance.registrationDataManager.resetState();

            // Campaign parameters are logged as a second event only when LptUtil returns a map.
            HashMap<String, String> campaignParams = LptUtil.getCampaignParams();
            if (campaignParams != null) {
                ei.H("Campaign: account created", campaignParams);
            }

            final Intent intent = new Intent(activity, GARegistrationWelcomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes registration screens above an existing welcome
            // instance; this activity is not finished here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

        } else {
            // If we have identity questions, show those to the user
            boolean hasIdentityQuestions = registrationDataManager.quizFields != null && registrationDataManager.quizFields.OOWQuiz != null && registrationDataManager.quizFields.OOWQuiz.OOWQuestions != null;
            // All three levels, quizFields, OOWQuiz and OOWQuestions, must be non-null, so a quiz
            // object with no questions still ends in the sign-up error.
            if (hasIdentityQuestions) {

                ei.H("Registration Legal: Trigger OOW", ei.p());

                final Intent intent = new Intent(activity, GARegistrationIdentityQuestionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // The identity screen is started before this activity leaves the flow; finishFlow
                // is called with clean false, so registration data is kept for the questions.
                if (activity instanceof RegistrationBaseActivity) {
                    ((RegistrationBaseActivity) activity).exitRegistration(null, false);
                } else {
                    finishFlow(activity, registrationDataManager, countDownListener, false);
                }
            } else {
                // Something unknown happened, sorry!
                LptNetworkErrorMessage.showSignUpError(activity, registrationSubmitResponse);
            }
        }
    }

    /**
     * Handles a failed registration submit request
     * @param activity this should be the current activity, used to start relevant intent(s)
     * @param registrationDataManager passed to handle the state of the registration account
     * @param countDownListener passed in case we should cancel the listening of its countdown timer
     * @param gdcResponse is the LPT response instance
     */
    public static void handleSubmitFailure(final Activity activity,
            final RegistrationDataManager registrationDataManager,
            final CountDownTimer countDownListener,
            final GdcResponse gdcResponse) {
        Intent intent;
        // With no response at all, the failed screen gets the generic reason 0 strings, and a
        // refund request only when this was not the first registration step.
        if (gdcResponse == null) {
            intent = new Intent(activity, GARegistrationFailedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("registration_request_refund", !registrationDataManager.isFirstStep);
            final int titleStringId = getErrorTitleId(0);
            final int textStringId = getErrorTextId(0);
            intent.putExtra("registration_error_1", titleStringId);
            intent.putExtra("registration_error_2", textStringId);
        } else {
            // Analytics only: the first matching code in this chain picks the logged reason, and
            // the screen is decided by the checks below.
            if (GdcResponse.findErrorCode(gdcResponse, 30216035)) {
                ei.H("Registration: Finished", ei.t("Reason", "User Will Get 2nd Chance"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30216002)) {
                ei.H("Registration: Finished", ei.t("Reason", "Negative Match"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30216042)) {
                ei.H("Registration: Finished", ei.t("Reason", "SSN Already Registered"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30216003)) {
                ei.H("Registration: Finished", ei.t("Reason", "Card Limit Reached"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30217004)) {
                ei.H("Registration: Finished", ei.t("Reason", "Refund Request Failed Verification"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30217005)) {
                ei.H("Registration: Finished", ei.t("Reason", "Activation Terminated Status of AC Refer - Failure"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30217006)) {
                ei.H("Registration: Finished", ei.t("Reason", "Activation Terminated Force Refund - Failure"));
            } else if (GdcResponse.findErrorCode(gdcResponse, 30217007)) {
                ei.H("Registration: Finished", ei.t("Reason", "Activation Terminated Status of AC Approved - Failure"));
            } else {
                ei.H("Registration: Finished", ei.t("Reason", "Unknown Error - Generic failure"));
            }

            // This code and the next return early after finishing this activity, so no deposit
            // extra is added and the flow is not reset.
            if (GdcResponse.findErrorCode(gdcResponse, 30316016)) {
                // Needs to log in again
                Intent loginIntent = new Intent(activity, GARegistrationLoginInfoActivity.class);
                startIntentAndFinish(activity, loginIntent);
                return;
            }

            if (GdcResponse.findErrorCode(gdcResponse, 30216035)) {
                startIntentAndFinish(activity, new Intent(activity, GARegistrationPersonalInfoActivity.class));
                return;
            }

            // Find out reason for failure (4 is a generic failure)
            int reason;
            // The checks run in order and the first match wins; for example, a response carrying
            // both 30216042 and 30216002 gets reason 2, and a code in no list gets 4.
            if (gdcResponse == null) {
                reason = 4;
            } else if (GdcResponse.findErrorCode(gdcResponse, 30216042)) {
                reason = 2;
            } else if (GdcResponse.findErrorCode(gdcResponse, 30216003)) {
                reason = 3;
            } else if (GdcResponse.findErrorCode(gdcResponse, new int[] {30217005, 30217007})) {
                reason = 1;
            } else if (GdcResponse.findErrorCode(gdcResponse, new int[] {30216002, 30216005, 30217004, 30217006, 30216073, 30216007, 30216064, 30216026, 30217101, 30217102, 30217103, 30217104, 30217105, 30217106})) {
                reason = 0;
            }else {
                reason = 4;
            }

            // After the first step, any specific reason (0 to 3) shows the account status screen;
            // the generic reason 4, or any failure on the first step, shows the failed screen.
            if (!registrationDataManager.isFirstStep && reason != 4) {
                // Show the account status page
                intent = new Intent(activity, GARegistrationAccountStatusActivity.class);
            } else {
                // Complete the registration flow as failed
                intent = new Intent(activity, GARegistrationFailedActivity.class);
                // Only reason 0 asks the failed screen to list possible reasons.
                if (reason == 0) {
                    intent.putExtra("registration_failed_show_reasons", true);
                }
                intent.putExtra("registration_request_refund", false);
                intent.putExtra("registration_error_1", getErrorTitleId(reason));
                // Reason 2 gets a title but no text string ID.
                if (reason != 2)
                    intent.putExtra("registration_error_2", getErrorTextId(reason));
            }
            // The reason is stored on either screen and read back below to decide whether to leave
            // the flow.
            intent.putExtra("registration_failed_reason", reason);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Money amount = registrationDataManager.initialDeposit;

        // The initial deposit in pennies is attached only when one was recorded.
        if (amount != null) {
            intent.putExtra("USPenny", amount.toPennies());
        }

        activity.startActivity(intent);

        // A missing reason extra reads as 0, so the no-response path also leaves the flow; only
        // reason 4 keeps this activity and its registration data.
        if (intent.getIntExtra("registration_failed_reason", 0) != 4) {
            if (activity instanceof RegistrationBaseActivity) {
                ((RegistrationBaseActivity) activity).exitRegistration(registrationDataManager, true);
            } else {
                finishFlow(activity, registrationDataManager, countDownListener, true);
            }
        }
    }

    /**
     * Marks the target as reached from a failed submit, clears screens above it and finishes the
     * current activity.
     */
    private static void startIntentAndFinish(final Activity activity, final Intent intent) {
        intent.putExtra("registration_submit_failed", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Ends the current activity, cancelling the given timer if any; when clean is true it first
     * resets both the shared registration data manager on CoreServices and the one passed in.
     */
    private static void finishFlow(final Activity activity,
            final RegistrationDataManager registrationDataManager,
            final CountDownTimer countDownListener, final boolean clean) {
        if (clean) {
            // Clear the registration-related data
            CoreServices.instance.registrationDataManager.resetState();
            registrationDataManager.resetState();
        }
        if (countDownListener != null) {
            countDownListener.cancel();
        }
        activity.finish();
    }

    /**
     * @param reason a failure reason ID (0 to 3, anything else is a generic failure)
     * @return the title string ID
     */
    public static int getErrorTitleId(int reason) {
        // Maps reason 0 to 3 to a specific title string; any other value, including 4, gets the
        // generic title.
        int title;

        switch (reason) {
            case 0:
                title = R.string.registration_sorry_cannot_open;
                break;
            case 1:
                title = R.string.registration_failed_ofac_title;
                break;
            case 2:
                title = R.string.registration_already_have_account_title;
                break;
            case 3:
                title = R.string.registration_max_accounts_title;
                break;
            default:
                title = R.string.registration_something_went_wrong_title;
                break;
        }

        return title;
    }

    /**
     * @param reason a failure reason ID (0 to 3, anything else is a generic failure)
     * @return the text string ID
     */
    public static int getErrorTextId(int reason) {
        // Uses the same reason numbering as getErrorTitleId so the title and text on the failed
        // screen match.
        int error;
        switch (reason) {
            case 0:
                error = R.string.registration_sorry_cannot_open_reasons;
                break;
            case 1:
                error = R.string.registration_failed_ofac_text;
                break;
            case 2:
                error = R.string.registration_already_have_account_text;
                break;
            case 3:
                error = R.string.registration_max_accounts_text;
                break;
            default:
                error = R.string.registration_something_went_wrong_text;
                break;
        }
        return error;
    }
}
