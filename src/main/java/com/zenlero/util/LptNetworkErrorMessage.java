/*
 * Turns a failed server response into a user-facing message for each app flow and then displays
 * it. Most methods test the response for specific error codes in a fixed order and pick the string
 * resource of the first match. When a response body exists but no listed code matches, they fall
 * back to a flow-specific default. When the response or its Response part is null, they use a
 * generic or timeout string. Every showXxxError method except showAddPaymentError, plus showError,
 * ends in showErrorMessage, which shows a long toast or the invalid-time dialog for code 230.
 * Everything is static and keeps no state between calls.
 */
package com.zenlero.util;

import android.app.Activity;
import android.widget.Toast;

import com.app.res.R;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.InvalidTimeDialog;
import com.zenlero.managers.SessionManager;

import java.util.Set;

/**
 * Utility class for network error handling
 */
public final class LptNetworkErrorMessage {

    /**
     * Resolves the pre-sign-on text first and then displays it, so a response carrying code 230
     * still opens the invalid-time dialog instead of showing this text.
     */
    public static void showError(Activity activity, GdcResponse response) {
        String errorMsg = getPreSignOnErrorMessage(response, activity);
        showErrorMessage(activity, response, errorMsg);
    }

    /**
     * Find appropriate error message for pre sign on request
     */
    public static String getPreSignOnErrorMessage(GdcResponse aResponse, Activity activity) {

        // The initial null never reaches the return, because each branch below assigns a string
        // resource.
        String errorMsg = null;

        // Codes are only inspected when both the response and its Response part exist. A null in
        // either place gives the generic message, because there is nothing to match against.
        if (aResponse != null && aResponse.Response != null) {
            // Only one code gets its own text here. Any other code, or no code at all, yields
            // pre_sign_on_00000000 from the else branch.
            if (GdcResponse.findErrorCode(aResponse, 30116016)) {
                errorMsg = activity.getString(R.string.pre_sign_on_30116016);
            } else {
                errorMsg = activity.getString(R.string.pre_sign_on_00000000);
            }
        } else {
            errorMsg = activity.getString(R.string.generic_error_msg);
        }
        return errorMsg;
    }

    /**
     * sign up errors
     */
    public static void showRegistrationError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        // The full set of codes is read once and then tested by membership, instead of calling
        // findErrorCode once per code as most other methods here do.
        Set<Integer> codes = GdcResponse.getErrorCodes(aResponse);

        // An empty set and a set with no listed code both end in registration_sign_up_00000000.
        // The two outer branches therefore produce the same text, and only the non-empty case
        // walks the chain.
        if (codes.size() != 0) {
            // Precedence follows the order of the chain, not the order of codes in the response.
            // For example, a set holding both 30216017 and 30216015 reaches the 30216017 branch
            // first and shows registration_sign_up_30216017.
            if (codes.contains(30217011)) {
                message = aActivity.getString(R.string.registration_sign_up_30217011);
            } else if (codes.contains(30217008)) {
                // Invalid US state
                message = aActivity.getString(R.string.registration_sign_up_30217008_invalid_us_state);
            } else if (codes.contains(30216042)) {
                message = aActivity.getString(R.string.registration_sign_up_30216042_ssn_already_registered);
            } else if (codes.contains(30210001)) {
                // invalid date of birth = age
                message = aActivity.getString(R.string.registration_sign_up_30210001_invalid_age);
            } else if (codes.contains(30216017)) {
                message = aActivity.getString(R.string.registration_sign_up_30216017);
            } else if (codes.contains(30216015)) {
                message = aActivity.getString(R.string.registration_sign_up_30216015);
            } else if (codes.contains(30216012)) {
                // This branch takes a resource under the update_phone prefix instead of a
                // registration one, so any change to that string also shows up in this flow.
                message = aActivity.getString(R.string.update_phone_30216012);
            } else if (codes.contains(30216018)) {
                message = aActivity.getString(R.string.registration_cip_30216018_web_user_creation_failed);
            } else if (codes.contains(30216019)) {
                message = aActivity.getString(R.string.registration_cip_30216019_contact_verification_failed);
            } else if (codes.contains(30216020)) {
                message = aActivity.getString(R.string.registration_cip_30216020_sign_up_failed);
            } else if (codes.contains(30216021)) {
                message = aActivity.getString(R.string.registration_cip_30216021_verification_code_check_failed);
            } else if (codes.contains(30216024)) {
                message = aActivity.getString(R.string.registration_cip_30216024);
            } else if (codes.contains(30216025)) {
                message = aActivity.getString(R.string.registration_cip_30216025);
            } else if (codes.contains(30216026)) {
                message = aActivity.getString(R.string.registration_cip_30216026);
            } else if (codes.contains(30216027)) {
                message = aActivity.getString(R.string.registration_cip_30216027);
            } else if (codes.contains(30216028)) {
                message = aActivity.getString(R.string.registration_cip_30216028);
            } else if (codes.contains(30216034)) {
                message = aActivity.getString(R.string.registration_cip_30216034_security_question_update_failed);
            } else {
                // A non-empty set whose codes are all unlisted lands here with the flow default.
                message = aActivity.getString(R.string.registration_sign_up_00000000);
            }
        } else {
            message = aActivity.getString(R.string.registration_sign_up_00000000);
        }

        // Goes through showErrorMessage, so a 230 in the response replaces this toast with the
        // invalid-time dialog.
        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Card Customization Error handling
     */
    public static void showCardCustomizationError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        // Card customization does not look at codes at all. Any response with a body gets
        // card_customization_00000000, and only a missing body gets the generic text.
        if (aResponse != null && aResponse.Response != null) {
            message = aActivity.getString(R.string.card_customization_00000000);
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);

    }

    /**
     * Returns the login text without displaying it, so a caller can place it somewhere other than
     * a toast. showLoginError is the variant that shows it.
     */
    public static String getLoginErrorMessage(GdcResponse aResponse, Activity aActivity) {

        String message = null;
        Set<Integer> codes = GdcResponse.getErrorCodes(aResponse);

        // An empty code set skips the chain and gives login_00000000, the same text as a non-empty
        // set with no listed code.
        if (codes.size() != 0) {
            // The first listed code found wins. For example, a set holding 30116020 and 30116002
            // yields login_30116002, because 30116002 is tested first.
            if (codes.contains(30116002)) {
                message = aActivity.getString(R.string.login_30116002);
            } else if (codes.contains(30116020)) {
                message = aActivity.getString(R.string.login_30116020);
            } else if (codes.contains(30116048)) {
                message = aActivity.getString(R.string.login_30116048);
            } else if (codes.contains(30116053)) {
                message = aActivity.getString(R.string.login_30116053);
            } else if (codes.contains(30116054)) {
                message = aActivity.getString(R.string.login_30116054);
            } else if (codes.contains(30116055)) {
                message = aActivity.getString(R.string.login_30116055);
            } else if (codes.contains(30116057)) {
                message = aActivity.getString(R.string.login_30116057);
            } else if (codes.contains(30116058)) {
                message = aActivity.getString(R.string.login_30116058);
            } else if (codes.contains(30116059)) {
                message = aActivity.getString(R.string.login_30116059);
            } else if (codes.contains(30116060)) {
                message = aActivity.getString(R.string.login_30116060);
            } else if (codes.contains(3011648)) {
                message = aActivity.getString(R.string.login_3011648);
            } else if (codes.contains(30116061)) {
                message = aActivity.getString(R.string.login_30116061);
            } else if (codes.contains(30116062)) {
                message = aActivity.getString(R.string.login_30116062);
            } else if (codes.contains(30116064)) {
                message = aActivity.getString(R.string.login_30116064);
            } else if (codes.contains(30116065)) {
                message = aActivity.getString(R.string.login_30116065);
            } else if (codes.contains(30116067)) {
                message = aActivity.getString(R.string.login_30116067);
            } else if (codes.contains(-30116002)) {
                message = aActivity.getString(R.string.login_n_30116002);
            } else {
                message = aActivity.getString(R.string.login_00000000);
            }
        } else {
            message = aActivity.getString(R.string.login_00000000);
        }
        return message;
    }

    /**
     * Login Error handling
     */
    public static void showLoginError(Activity aActivity, GdcResponse aResponse) {

        // Reuses getLoginErrorMessage so the displayed text and the returned text always agree for
        // the same response.
        String message = getLoginErrorMessage(aResponse, aActivity);

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Get Summary Error handling
     */
    public static void showGetSummaryError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        // Two summary codes have their own text, tested in order, so a response carrying both
        // 30116025 and 30116035 shows get_summary_30116025.
        if (aResponse != null && aResponse.Response != null) {
            if (GdcResponse.findErrorCode(aResponse, 30116025)) {
                message = aActivity.getString(R.string.get_summary_30116025);
            } else if (GdcResponse.findErrorCode(aResponse, 30116035)) {
                message = aActivity.getString(R.string.get_summary_30116035);
            } else {
                message = aActivity.getString(R.string.get_summary_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Account Transaction Error handling
     */
    public static void showAccountTransactionError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Order decides ties. 99999999 is tested before 30210003 and the three-digit codes, so
            // a response carrying both 99999999 and 562 shows account_transaction_99999999.
            if (GdcResponse.findErrorCode(aResponse, 30416009)) {
                message = aActivity.getString(R.string.account_transaction_30416009);
            } else if (GdcResponse.findErrorCode(aResponse, 30416020)) {
                message = aActivity.getString(R.string.account_transaction_30416020);
            } else if (GdcResponse.findErrorCode(aResponse, 99999999)) {
                message = aActivity.getString(R.string.account_transaction_99999999);
            } else if (GdcResponse.findErrorCode(aResponse, 30210003)) {
                message = aActivity.getString(R.string.account_transaction_30210003);
            } else if (GdcResponse.findErrorCode(aResponse, 562)) {
                // Each of the three-digit codes 562 to 565 has its own resource in this flow.
                // Other flows below stop at 564.
                message = aActivity.getString(R.string.account_transaction_562);
            } else if (GdcResponse.findErrorCode(aResponse, 563)) {
                message = aActivity.getString(R.string.account_transaction_563);
            } else if (GdcResponse.findErrorCode(aResponse, 564)) {
                message = aActivity.getString(R.string.account_transaction_564);
            } else if (GdcResponse.findErrorCode(aResponse, 565)) {
                message = aActivity.getString(R.string.account_transaction_565);
            } else {
                message = aActivity.getString(R.string.account_transaction_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Add Payment Error handling
     */
    public static void showAddPaymentError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Seventeen codes are tested in the order written. 30616044 comes before 30616043, and
            // 99999999 comes after 562 to 564. For example, a response with both 30616013 and
            // 99999999 shows add_payment_30616013.
            if (GdcResponse.findErrorCode(aResponse, 30616033)) {
                message = aActivity.getString(R.string.add_payment_30616033);
            } else if (GdcResponse.findErrorCode(aResponse, 30616035)) {
                message = aActivity.getString(R.string.add_payment_30616035);
            } else if (GdcResponse.findErrorCode(aResponse, 30613009)) {
                message = aActivity.getString(R.string.add_payment_30613009);
            } else if (GdcResponse.findErrorCode(aResponse, 30616001)) {
                message = aActivity.getString(R.string.add_payment_30616001);
            } else if (GdcResponse.findErrorCode(aResponse, 30616013)) {
                message = aActivity.getString(R.string.add_payment_30616013);
            } else if (GdcResponse.findErrorCode(aResponse, 30616017)) {
                message = aActivity.getString(R.string.add_payment_30616017);
            } else if (GdcResponse.findErrorCode(aResponse, 30616018)) {
                message = aActivity.getString(R.string.add_payment_30616018);
            } else if (GdcResponse.findErrorCode(aResponse, 30616019)) {
                message = aActivity.getString(R.string.add_payment_30616019);
            } else if (GdcResponse.findErrorCode(aResponse, 30616020)) {
                message = aActivity.getString(R.string.add_payment_30616020);
            } else if (GdcResponse.findErrorCode(aResponse, 30616029)) {
                message = aActivity.getString(R.string.add_payment_30616029);
            } else if (GdcResponse.findErrorCode(aResponse, 30210003)) {
                message = aActivity.getString(R.string.add_payment_30210003);
            } else if (GdcResponse.findErrorCode(aResponse, 562)) {
                message = aActivity.getString(R.string.add_payment_562);
            } else if (GdcResponse.findErrorCode(aResponse, 563)) {
                message = aActivity.getString(R.string.add_payment_563);
            } else if (GdcResponse.findErrorCode(aResponse, 564)) {
                message = aActivity.getString(R.string.add_payment_564);
            } else if (GdcResponse.findErrorCode(aResponse, 99999999)) {
                message = aActivity.getString(R.string.add_payment_99999999);
            } else if (GdcResponse.findErrorCode(aResponse, 30616044)) {
                message = aActivity.getString(R.string.add_payment_30616044);
            } else if (GdcResponse.findErrorCode(aResponse, 30616043)) {
                message = aActivity.getString(R.string.add_payment_30616043);
            } else {
                message = aActivity.getString(R.string.add_payment_00000000);
            }
        } else {
            // A null response or body gives payment_send_timeout here, not the generic message
            // that most other methods use.
            message = aActivity.getString(R.string.payment_send_timeout);
        }

        // An alert dialog is built here instead of calling showErrorMessage. Code 230 is therefore
        // not checked in this flow, and this message is shown whatever codes the response holds.
        HoloDialog dialog = new HoloDialog(aActivity);
        dialog.setMessage(message);
        dialog.setIconRes(R.drawable.ic_alert);
        // The dialog is passed setCancelable(false). The single positive button is wired to a
        // dismiss listener built from this same dialog instance, so the dialog must exist before
        // the listener is created.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.okay, LptUtil.createDismissListener(dialog));
        dialog.show();
    }

    /**
     * Delete Payee Error handling
     */
    public static void showDeletePayeeError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Only two codes are told apart. Everything else with a body falls back to
            // delete_payee_00000000.
            if (GdcResponse.findErrorCode(aResponse, 30616024)) {
                message = aActivity.getString(R.string.delete_payee_30616024);
            } else if (GdcResponse.findErrorCode(aResponse, 99999999)) {
                message = aActivity.getString(R.string.delete_payee_99999999);
            } else {
                message = aActivity.getString(R.string.delete_payee_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Payments List Error handling
     */

    public static void showPaymentsListError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Ten codes are tested in order. The generic codes 30210003, 562 to 564 and 99999999
            // come after the five flow codes, so a flow code found alongside any of them takes
            // precedence.
            if (GdcResponse.findErrorCode(aResponse, 30616003)) {
                message = aActivity.getString(R.string.payments_list_30616003);
            } else if (GdcResponse.findErrorCode(aResponse, 30616010)) {
                message = aActivity.getString(R.string.payments_list_30616010);
            } else if (GdcResponse.findErrorCode(aResponse, 30616013)) {
                message = aActivity.getString(R.string.payments_list_30616013);
            } else if (GdcResponse.findErrorCode(aResponse, 30616022)) {
                message = aActivity.getString(R.string.payments_list_30616022);
            } else if (GdcResponse.findErrorCode(aResponse, 30616023)) {
                message = aActivity.getString(R.string.payments_list_30616023);
            } else if (GdcResponse.findErrorCode(aResponse, 30210003)) {
                message = aActivity.getString(R.string.payments_list_30210003);
            } else if (GdcResponse.findErrorCode(aResponse, 562)) {
                message = aActivity.getString(R.string.payments_list_562);
            } else if (GdcResponse.findErrorCode(aResponse, 563)) {
                message = aActivity.getString(R.string.payments_list_563);
            } else if (GdcResponse.findErrorCode(aResponse, 564)) {
                message = aActivity.getString(R.string.payments_list_564);
            } else if (GdcResponse.findErrorCode(aResponse, 99999999)) {
                message = aActivity.getString(R.string.payments_list_99999999);
            } else {
                message = aActivity.getString(R.string.payments_list_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    public static void showP2pPaymentListError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Follows the payments-list chain but without 30616013, 30616022 and 30616023. Those
            // codes fall through to p2p_payment_list_00000000 here.
            if (GdcResponse.findErrorCode(aResponse, 30616003)) {
                message = aActivity.getString(R.string.p2p_payment_list_30616003);
            } else if (GdcResponse.findErrorCode(aResponse, 30616010)) {
                message = aActivity.getString(R.string.p2p_payment_list_30616010);
            } else if (GdcResponse.findErrorCode(aResponse, 30210003)) {
                message = aActivity.getString(R.string.p2p_payment_list_30210003);
            } else if (GdcResponse.findErrorCode(aResponse, 562)) {
                message = aActivity.getString(R.string.p2p_payment_list_562);
            } else if (GdcResponse.findErrorCode(aResponse, 563)) {
                message = aActivity.getString(R.string.p2p_payment_list_563);
            } else if (GdcResponse.findErrorCode(aResponse, 564)) {
                message = aActivity.getString(R.string.p2p_payment_list_564);
            } else if (GdcResponse.findErrorCode(aResponse, 99999999)) {
                message = aActivity.getString(R.string.p2p_payment_list_99999999);
            } else {
                message = aActivity.getString(R.string.p2p_payment_list_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    public static void showDeletePaymentError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // No 99999999 branch exists in this chain, so a response with only that code gets
            // delete_payment_00000000.
            if (GdcResponse.findErrorCode(aResponse, 30616004)) {
                message = aActivity.getString(R.string.delete_payment_30616004);
            } else if (GdcResponse.findErrorCode(aResponse, 30616011)) {
                message = aActivity.getString(R.string.delete_payment_30616011);
            } else if (GdcResponse.findErrorCode(aResponse, 30616013)) {
                message = aActivity.getString(R.string.delete_payment_30616013);
            } else if (GdcResponse.findErrorCode(aResponse, 30210003)) {
                message = aActivity.getString(R.string.delete_payment_30210003);
            } else if (GdcResponse.findErrorCode(aResponse, 562)) {
                message = aActivity.getString(R.string.delete_payment_562);
            } else if (GdcResponse.findErrorCode(aResponse, 563)) {
                message = aActivity.getString(R.string.delete_payment_563);
            } else if (GdcResponse.findErrorCode(aResponse, 564)) {
                message = aActivity.getString(R.string.delete_payment_564);
            } else {
                message = aActivity.getString(R.string.delete_payment_00000000);
            }
        } else {
            // A missing response or body gives payment_cancel_timeout instead of the generic
            // message.
            message = aActivity.getString(R.string.payment_cancel_timeout);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Email Code
     */
    public static void showSendEmailCodeError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Codes from the 30116 and 30216 ranges share one chain. 30116028 is tested first, so
            // it wins over the others when several are present.
            if (GdcResponse.findErrorCode(aResponse, 30116028)) {
                message = aActivity.getString(R.string.send_email_code_30116028);
            } else if (GdcResponse.findErrorCode(aResponse, 30216013)) {
                message = aActivity.getString(R.string.send_email_code_30216013);
            } else if (GdcResponse.findErrorCode(aResponse, 30116003)) {
                message = aActivity.getString(R.string.send_email_code_30116003);
            } else {
                message = aActivity.getString(R.string.send_email_code_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Send Phone Code Error handling
     */

    public static void showSendPhoneCodeError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // 30216016 appears here and also in showPhoneCodeSendError, but each flow maps it to
            // its own resource. In this chain it is tested fourth rather than second.
            if (GdcResponse.findErrorCode(aResponse, 30116008)) {
                message = aActivity.getString(R.string.send_phone_code_30116008);
            } else if (GdcResponse.findErrorCode(aResponse, 30216011)) {
                message = aActivity.getString(R.string.send_phone_code_30216011);
            } else if (GdcResponse.findErrorCode(aResponse, 30216014)) {
                message = aActivity.getString(R.string.send_phone_code_30216014);
            } else if (GdcResponse.findErrorCode(aResponse, 30216016)) {
                message = aActivity.getString(R.string.send_phone_code_30216016);
            } else if (GdcResponse.findErrorCode(aResponse, 30116030)) {
                message = aActivity.getString(R.string.send_phone_code_30116030);
            } else {
                message = aActivity.getString(R.string.send_phone_code_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Phone Code Send
     */
    public static void showPhoneCodeSendError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Three codes are tested in order, and anything else with a body falls to the
            // phone_code_send default resource.
            if (GdcResponse.findErrorCode(aResponse, 30216057)) {
                message = aActivity.getString(R.string.phone_code_send_30216057);
            } else if (GdcResponse.findErrorCode(aResponse, 30216016)) {
                message = aActivity.getString(R.string.phone_code_send_30216016);
            } else if (GdcResponse.findErrorCode(aResponse, 30216023)) {
                message = aActivity.getString(R.string.phone_code_send_30216023);
            } else {
                message = aActivity.getString(R.string.phone_code_send_0000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);
    }

    /**
     * Verify Password Error handling
     */
    public static void showVerifyPasswordError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Includes the same seven-digit 3011648 that the login chain tests, matched by exact
            // value. 30116073 and 30616047 are tested ahead of it.
            if (GdcResponse.findErrorCode(aResponse, 30116073)) {
                message = aActivity.getString(R.string.verify_password_30116073);
            } else if (GdcResponse.findErrorCode(aResponse, 30616047)) {
                message = aActivity.getString(R.string.verify_password_30616047);
            } else if (GdcResponse.findErrorCode(aResponse, 3011648)) {
                message = aActivity.getString(R.string.verify_password_3011648);
            } else {
                message = aActivity.getString(R.string.verify_password_0000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);

    }

    /**
     * Verification Code Check Error handling
     */

    public static void showVerificationCodeCheckError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Two codes from different ranges are tested, with 30013006 first, and any other code
            // gives the verification_code_check default.
            if (GdcResponse.findErrorCode(aResponse, 30013006)) {
                message = aActivity.getString(R.string.verification_code_check_30013006);
            } else if (GdcResponse.findErrorCode(aResponse, 30116031)) {
                message = aActivity.getString(R.string.verification_code_check_30116031);
            } else {
                message = aActivity.getString(R.string.verification_code_check_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);

    }

    /**
     * Address Update Error handling
     */

    public static void showAddressUpdateError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Three 31016 codes and the three-digit 710 are tested in that order, so 710 only
            // decides the text when none of the others is present.
            if (GdcResponse.findErrorCode(aResponse, 31016001)) {
                message = aActivity.getString(R.string.address_update_31016001);
            } else if (GdcResponse.findErrorCode(aResponse, 31016002)) {
                message = aActivity.getString(R.string.address_update_31016002);
            } else if (GdcResponse.findErrorCode(aResponse, 31016003)) {
                message = aActivity.getString(R.string.address_update_31016003);
            } else if (GdcResponse.findErrorCode(aResponse, 710)) {
                message = aActivity.getString(R.string.address_update_710);
            } else {
                message = aActivity.getString(R.string.address_update_00000000);
            }
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);

    }

    /**
     * Get Monthly Fee
     */
    public static void showGetMonthlyFeeError(Activity aActivity, GdcResponse aResponse) {

        String message = null;

        if (aResponse != null && aResponse.Response != null) {
            // Like card customization, the monthly fee flow ignores codes and uses one fixed
            // string whenever a body exists.
            message = aActivity.getString(R.string.get_monthly_fee_00000000);
        } else {
            message = aActivity.getString(R.string.generic_error_msg);
        }

        showErrorMessage(aActivity, aResponse, message);

    }

    /**
     * Generic Error handling
     */

    public static void showGenericError(Activity aActivity, GdcResponse aResponse) {
        // The text is always the generic one, but the response is still passed along, so code 230
        // still opens the invalid-time dialog.
        showErrorMessage(aActivity, aResponse, aActivity.getString(R.string.generic_error_msg));
    }

    /**
     * Shows the error message as a toast, or the invalid time dialog when the response has error code 230.
     */
    public static void showErrorMessage(Activity aActivity, GdcResponse aResponse, String aErrorMessage) {

        // A null activity makes the call do nothing at all. No string is built and no toast or
        // dialog is shown.
        if (aActivity != null) {

            // The activity's class name, the message and the response serialized with Gson are
            // joined into one string, for example "com.zenlero.X : message : {...}". The response
            // is serialized even when it is null.
            String error = aActivity.getClass().getName() + " : " + aErrorMessage + " : ";
            error += SessionManager.getInstance().getGson().toJson(aResponse);

            // Code 230 is checked on the response itself, separately from the text the caller
            // chose. It overrides every caller-specific message passed in.
            if (GdcResponse.findErrorCode(aResponse, 230)) {
                // The dialog is built from the activity and the response only, so aErrorMessage is
                // not displayed in this branch.
                InvalidTimeDialog.createForResponse(aActivity, aResponse);
            } else {
                // In every case other than 230, the caller's text is shown as a long toast tied to
                // the activity.
                Toast.makeText(aActivity, aErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Has no null check on the activity and takes no response, so it never shows the invalid-time
     * dialog and always toasts the given text.
     */
    public static void showToast(Activity activity, String aErrorMessage) {

        Toast.makeText(activity, aErrorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Deposit check error handling
     */

    public static int getDepositCheckErrorMessageId(GdcResponse aResponse) {

        // This id is returned unchanged when the response or its body is null, and it also serves
        // as the default inside the switch.
        int messageId = R.string.deposit_check_generic_error_message;

        if (aResponse != null && aResponse.Response != null) {
            // Only the primary Response.Code is examined here, not the full code set that
            // findErrorCode and getErrorCodes use. The method returns a resource id and leaves it
            // to the caller to resolve and show it.
            switch (aResponse.Response.Code) {
            case 30416065:
                messageId = R.string.deposit_check_error_Iqa_general_30416065;
                break;
            case 30416067:
                messageId = R.string.deposit_check_error_NotEligibleForMRDC_30416067;
                break;
            // 30416069 reuses the resource named for 30416067, so both codes produce the same
            // text.
            case 30416069:
                messageId = R.string.deposit_check_error_NotEligibleForMRDC_30416067;
                break;
            // 30416070, 30416071, 30416072, 30416076 and 30416099 map explicitly to the generic
            // id, which is the same result as the default branch.
            case 30416070:
                messageId = R.string.deposit_check_generic_error_message;
                break;
            case 30416071:
                messageId = R.string.deposit_check_generic_error_message;
                break;
            case 30416072:
                messageId = R.string.deposit_check_generic_error_message;
                break;
            case 30416073:
                messageId = R.string.deposit_check_error_ExceededAccountBalanceLimit_30416073;
                break;
            case 30416074:
                messageId = R.string.deposit_check_error_ExceededDailyRollingReloadPaymentLimit_30416074;
                break;
            case 30416075:
                messageId = R.string.deposit_check_error_ExceededMonthlyRollingReloadPaymentLimit_30416075;
                break;
            case 30416076:
                messageId = R.string.deposit_check_generic_error_message;
                break;
            case 30416077:
                messageId = R.string.deposit_check_error_ExceededDailyLimit_30416077;
                break;
            case 30416078:
                messageId = R.string.deposit_check_error_Limit_Other_30416078;
                break;
            case 30416079:
                messageId = R.string.deposit_check_error_ExceededDailyVelocityLimit_30416079;
                break;
            // 30416080, and 30416097 below, share the Iqa_general resource named for 30416065.
            case 30416080:
                messageId = R.string.deposit_check_error_Iqa_general_30416065;
                break;
            case 30416081:
                messageId = R.string.deposit_check_error_Iqa_EndorsementPresent_30416081;
                break;
            case 30416082:
                messageId = R.string.deposit_check_error_Iqa_DuplicateCheck_30416082;
                break;
            case 30416083:
                messageId = R.string.deposit_check_error_Iqa_ImageFocus_30416083;
                break;
            case 30416084:
                messageId = R.string.deposit_check_error_Iqa_CornersCut_30416084;
                break;
            case 30416085:
                messageId = R.string.deposit_check_error_Iqa_ImageTooSmall_30416085;
                break;
            case 30416086:
                messageId = R.string.deposit_check_error_Iqa_ShadowOnImage_30416086;
                break;
            case 30416087:
                messageId = R.string.deposit_check_error_Iqa_ImageContrast_30416087;
                break;
            case 30416088:
                messageId = R.string.deposit_check_error_Iqa_MicrConfidence_30416088;
                break;
            case 30416089:
                messageId = R.string.deposit_check_error_Iqa_RotationAngle_30416089;
                break;
            case 30416090:
                messageId = R.string.deposit_check_error_Iqa_ViewAngle_30416090;
                break;
            case 30416091:
                messageId = R.string.deposit_check_error_Iqa_TwoFrontImages_30416091;
                break;
            case 30416092:
                messageId = R.string.deposit_check_error_Iqa_AmountsMatch_30416092;
                break;
            case 30416093:
                messageId = R.string.deposit_check_error_Iqa_Check21_30416093;
                break;
            case 30416094:
                messageId = R.string.deposit_check_error_Iqa_FrontImageIssue_30416094;
                break;
            case 30416095:
                messageId = R.string.deposit_check_error_Iqa_BackImageIssue_30416095;
                break;
            // 30416096 takes its text from check_deposit_network_error_message, a resource outside
            // the deposit_check_ naming used by the other cases.
            case 30416096:
                messageId = R.string.check_deposit_network_error_message;
                break;
            case 30416097:
                messageId = R.string.deposit_check_error_Iqa_general_30416065;
                break;
            case 30416098:
                messageId = R.string.deposit_check_error_ExceededMonthlyVelocityLimit_30416098;
                break;
            case 30416099:
                messageId = R.string.deposit_check_generic_error_message;
                break;
            // Case order has no effect in a switch, so 30416056 matches by value even though it is
            // listed after the 30416065 to 30416099 run.
            case 30416056:
                messageId = R.string.deposit_check_error_AccountLimitVerification_30416056;
                break;
            // A code of 0 yields deposit_check_error_NoErrors_0 rather than the generic text, so a
            // response with a body and code 0 gets its own resource.
            case 0:
                messageId = R.string.deposit_check_error_NoErrors_0;
                break;
            default:
                messageId = R.string.deposit_check_generic_error_message;
            }
        }

        // The result is always a string resource id from R.string. Callers still need an activity
        // or context to turn it into text.
        return messageId;
    }
}
