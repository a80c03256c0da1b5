/*
 * Maps error codes from GdcResponse and GdcGatewayResponse results to localized strings and shows
 * them as toasts or HoloDialog alerts on an Activity. Most show*Error methods follow one path: a
 * null response picks generic_error_msg and logs the caller's client error code, otherwise an
 * if-else chain picks a string by the first matching code, and the chosen text goes to
 * showErrorToast. showErrorToast and showErrorDialog check codes 230 and 89999991/89999992 before
 * falling back to the caller's message. The get*Message methods only return a string, and the
 * create*Dialog methods return a configured dialog that the caller must show. The class keeps no
 * state of its own.
 */
package com.aldania.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import devinfo.StringUtils;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.InvalidTimeDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;

import java.util.Set;

public class LptNetworkErrorMessage
{
	/**
	 * Only writes the code through Logging. Most show*Error methods call it only on their
	 * null-response branch, where there is no server code to explain the failure.
	 */
	public static void logClientErrorCode(int clientErrorCode)
	{
		Logging.log("clientErrorCode: " + clientErrorCode);
	}

	/**
	 * Shows the text as a long toast. Unlike showErrorToast, this method does not check the
	 * Activity for null, so callers must pass a live one.
	 */
	public static void showToast(Activity activity, String message)
	{
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Chooses what to show. Code 230 opens InvalidTimeDialog if the Activity is not finishing, a
	 * match on 89999991/89999992 shows network_error_message, and anything else shows the caller's
	 * message. A null Activity makes the call a no-op. Example: if a phone-code error response
	 * also matches the 89999991/89999992 check, network_error_message replaces the text the caller
	 * picked.
	 */
	public static void showErrorToast(Activity activity, GdcResponse response, String message)
	{
		if (activity != null)
		{
			// the serialized response is not used
			SessionManager.instance.gson.toJson(response);
			// A 230 response on a finishing Activity skips the dialog and falls through to the
			// next checks, ending in a toast rather than a dialog on a closing window.
			if (GdcResponse.findErrorCode(response, 230) && !activity.isFinishing())
			{
				InvalidTimeDialog.showInvalidTime(activity, response);
			}
			else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992}))
			{
				Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_LONG).show();
			}
			else
			{
				showToast(activity, message);
			}
		}
	}

	/**
	 * Dialog counterpart of showErrorToast with the same code precedence. It does nothing at all
	 * when the Activity is null, finishing or destroyed, so no dialog is attached to a dead
	 * window.
	 */
	public static void showErrorDialog(Activity activity, GdcResponse response,
									   String message)
	{
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
		{
			// the serialized response is not used
			SessionManager.instance.gson.toJson(response);
			// The outer guard has already rejected finishing Activities, so code 230 needs no
			// extra check here before opening InvalidTimeDialog.
			if (GdcResponse.findErrorCode(response, 230))
			{
				InvalidTimeDialog.showInvalidTime(activity, response);
			}
			else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992}))
			{
				if (!activity.isFinishing() && !activity.isDestroyed()) HoloDialog.createWithButtonRes(activity, activity.getString(R.string.network_error_message), R.string.ok).show();
			}
			else
			{
				if (!activity.isFinishing() && !activity.isDestroyed()) HoloDialog.createWithMessage(activity, message).show();
			}
		}
	}

	/**
	 * Picks a phone-code message from the first of five codes found, in the order listed, and
	 * falls back to send_phone_code_00000000. A null response uses the generic text and logs
	 * clientErrorCode. The order matters when a response carries several codes: if 30216011 and
	 * 30116030 are both present, 30216011 wins.
	 */
	public static void showSendPhoneCodeError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30116008))
			{
				message = activity.getString(R.string.send_phone_code_30116008);
			}
			else if (GdcResponse.findErrorCode(response, 30216011))
			{
				message = activity.getString(R.string.send_phone_code_30216011);
			}
			else if (GdcResponse.findErrorCode(response, 30216014))
			{
				message = activity.getString(R.string.send_phone_code_30216014);
			}
			else if (GdcResponse.findErrorCode(response, 30216016))
			{
				message = activity.getString(R.string.send_phone_code_30216016);
			}
			else if (GdcResponse.findErrorCode(response, 30116030))
			{
				message = activity.getString(R.string.send_phone_code_30116030);
			}
			else
			{
				message = activity.getString(R.string.send_phone_code_00000000);
			}
		}

		showErrorToast(activity, response, message);
	}

	/**
	 * Uses the same chain as showSendPhoneCodeError but only returns the text, with no toast and
	 * no logging. A null response still gives generic_error_msg.
	 */
	public static String getSendPhoneCodeMessage(Activity activity, GdcResponse response)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30116008))
			{
				message = activity.getString(R.string.send_phone_code_30116008);
			}
			else if (GdcResponse.findErrorCode(response, 30216011))
			{
				message = activity.getString(R.string.send_phone_code_30216011);
			}
			else if (GdcResponse.findErrorCode(response, 30216014))
			{
				message = activity.getString(R.string.send_phone_code_30216014);
			}
			else if (GdcResponse.findErrorCode(response, 30216016))
			{
				message = activity.getString(R.string.send_phone_code_30216016);
			}
			else if (GdcResponse.findErrorCode(response, 30116030))
			{
				message = activity.getString(R.string.send_phone_code_30116030);
			}
			else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992}))
			{
				message = activity.getString(R.string.network_family_account_error_message);
			}
			else
			{
				message = activity.getString(R.string.send_phone_code_00000000);
			}
		}
		return message;
	}

	/**
	 * Email-code variant of the same pattern. Three specific codes are checked in order, then
	 * send_email_code_00000000 is used.
	 */
	public static void showSendEmailCodeError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30116028))
			{
				message = activity.getString(R.string.send_email_code_30116028);
			}
			else if (GdcResponse.findErrorCode(response, 30216013))
			{
				message = activity.getString(R.string.send_email_code_30216013);
			}
			else if (GdcResponse.findErrorCode(response, 30116003))
			{
				message = activity.getString(R.string.send_email_code_30116003);
			}
			else
			{
				message = activity.getString(R.string.send_email_code_00000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Address-update errors. Codes 31016001 to 31016003 and 710 each have their own string, and
	 * any other non-null response gets address_update_00000000.
	 */
	public static void showAddressUpdateError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 31016001))
			{
				message = activity.getString(R.string.address_update_31016001);
			}
			else if (GdcResponse.findErrorCode(response, 31016002))
			{
				message = activity.getString(R.string.address_update_31016002);
			}
			else if (GdcResponse.findErrorCode(response, 31016003))
			{
				message = activity.getString(R.string.address_update_31016003);
			}
			else if (GdcResponse.findErrorCode(response, 710))
			{
				message = activity.getString(R.string.address_update_710);
			}
			else
			{
				message = activity.getString(R.string.address_update_00000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Verification-code check errors. 30013006 is tested before 30116031, so a response carrying
	 * both shows the 30013006 text.
	 */
	public static void showVerificationCodeError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30013006))
			{
				message = activity.getString(R.string.verification_code_check_30013006);
			}
			else if (GdcResponse.findErrorCode(response, 30116031))
			{
				message = activity.getString(R.string.verification_code_check_30116031);
			}
			else
			{
				message = activity.getString(R.string.verification_code_check_00000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * No per-code lookup here. Any non-null response gets payments_list_error, and only a null one
	 * logs clientErrorCode.
	 */
	public static void showPaymentsListError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			message = activity.getString(R.string.payments_list_error);
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * P2P payment list errors. 99999999 is checked last among the specific codes, so any earlier
	 * code in the same response takes priority over it.
	 */
	public static void showP2pPaymentListError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30616003))
			{
				message = activity.getString(R.string.p2p_payment_list_30616003);
			}
			else if (GdcResponse.findErrorCode(response, 30616010))
			{
				message = activity.getString(R.string.p2p_payment_list_30616010);
			}
			else if (GdcResponse.findErrorCode(response, 30210003))
			{
				message = activity.getString(R.string.p2p_payment_list_30210003);
			}
			else if (GdcResponse.findErrorCode(response, 562))
			{
				message = activity.getString(R.string.p2p_payment_list_562);
			}
			else if (GdcResponse.findErrorCode(response, 563))
			{
				message = activity.getString(R.string.p2p_payment_list_563);
			}
			else if (GdcResponse.findErrorCode(response, 564))
			{
				message = activity.getString(R.string.p2p_payment_list_564);
			}
			else if (GdcResponse.findErrorCode(response, 99999999))
			{
				message = activity.getString(R.string.p2p_payment_list_99999999);
			}
			else
			{
				message = activity.getString(R.string.p2p_payment_list_00000000);
			}
		}

		showErrorToast(activity, response, message);
	}

	/**
	 * Both branches pick delete_payment_00000000, so the null check only decides whether
	 * clientErrorCode is logged.
	 */
	public static void showDeletePaymentError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.delete_payment_00000000);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			message = activity.getString(R.string.delete_payment_00000000);
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Account transaction errors. Here 99999999 is checked third, before 30210003 and 562 to 565,
	 * unlike the P2P chain where it comes last. Example: a response carrying both 99999999 and 562
	 * shows account_transaction_99999999.
	 */
	public static void showAccountTransactionError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30416009))
			{
				message = activity.getString(R.string.account_transaction_30416009);
			}
			else if (GdcResponse.findErrorCode(response, 30416020))
			{
				message = activity.getString(R.string.account_transaction_30416020);
			}
			else if (GdcResponse.findErrorCode(response, 99999999))
			{
				message = activity.getString(R.string.account_transaction_99999999);
			}
			else if (GdcResponse.findErrorCode(response, 30210003))
			{
				message = activity.getString(R.string.account_transaction_30210003);
			}
			else if (GdcResponse.findErrorCode(response, 562))
			{
				message = activity.getString(R.string.account_transaction_562);
			}
			else if (GdcResponse.findErrorCode(response, 563))
			{
				message = activity.getString(R.string.account_transaction_563);
			}
			else if (GdcResponse.findErrorCode(response, 564))
			{
				message = activity.getString(R.string.account_transaction_564);
			}
			else if (GdcResponse.findErrorCode(response, 565))
			{
				message = activity.getString(R.string.account_transaction_565);
			}
			else
			{
				message = activity.getString(R.string.account_transaction_00000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Unlike its siblings, this method takes no client code, logs nothing and reports through
	 * showErrorDialog rather than a toast. Codes 30416111 and 30416104 have their own texts, and
	 * everything else, including a null response, gets generic_error_msg.
	 */
	public static void showAchAccountError(Activity activity, GdcResponse response)
	{
		// the client message is not used
		GdcResponse.getClientMessage(response);
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30416111))
			{
				message = activity.getString(R.string.ach_remove_account_failed_30416111);
			}
			else if (GdcResponse.findErrorCode(response, 30416104))
			{
				message = activity.getString(R.string.ach_add_account_failed_30416104);
			}
			else
			{
				message = activity.getString(R.string.generic_error_msg);
			}
		}
		showErrorDialog(activity, response, message);
	}

	/**
	 * Every non-null response gets get_monthly_fee_00000000, with no per-code lookup.
	 */
	public static void showMonthlyFeeError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			message = activity.getString(R.string.get_monthly_fee_00000000);
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Same shape as showMonthlyFeeError, with card_customization_00000000 for any non-null
	 * response.
	 */
	public static void showCardCustomizationError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			message = activity.getString(R.string.card_customization_00000000);
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Works on the Set from getErrorCodes instead of repeated findErrorCode calls. An empty set
	 * gets the default sign-up text. The chain is first-match in the listed order, so 30217011
	 * outranks every other code. Unlike most siblings, it never logs a client code.
	 */
	public static void showSignUpError(Activity activity, GdcResponse response)
	{
		Set<Integer> errorCodes = GdcResponse.getErrorCodes(response);
		String message;
		if (errorCodes.size() == 0)
		{
			message = activity.getString(R.string.registration_sign_up_00000000);
		}
		else if (errorCodes.contains(30217011))
		{
			message = activity.getString(R.string.registration_sign_up_30217011);
		}
		else if (errorCodes.contains(30217008))
		{
			message = activity.getString(R.string.registration_sign_up_30217008_invalid_us_state);
		}
		else if (errorCodes.contains(30216042))
		{
			message = activity.getString(R.string.registration_sign_up_30216042_ssn_already_registered);
		}
		else if (errorCodes.contains(30210001))
		{
			message = activity.getString(R.string.registration_sign_up_30210001_invalid_age);
		}
		else if (errorCodes.contains(30216017))
		{
			message = activity.getString(R.string.registration_sign_up_30216017);
		}
		else if (errorCodes.contains(30216015))
		{
			message = activity.getString(R.string.registration_sign_up_30216015);
		}
		else if (errorCodes.contains(30216012))
		{
			// This sign-up branch borrows the update-phone string, and 30216067 below reuses
			// dialog_phone_not_allowed.
			message = activity.getString(R.string.update_phone_30216012);
		}
		else if (errorCodes.contains(30216018))
		{
			message = activity.getString(R.string.registration_cip_30216018_web_user_creation_failed);
		}
		else if (errorCodes.contains(30216019))
		{
			message = activity.getString(R.string.registration_cip_30216019_contact_verification_failed);
		}
		else if (errorCodes.contains(30216020))
		{
			message = activity.getString(R.string.registration_cip_30216020_sign_up_failed);
		}
		else if (errorCodes.contains(30216021))
		{
			message = activity.getString(R.string.registration_cip_30216021_verification_code_check_failed);
		}
		else if (errorCodes.contains(30216024))
		{
			message = activity.getString(R.string.registration_cip_30216024);
		}
		else if (errorCodes.contains(30216025))
		{
			message = activity.getString(R.string.registration_cip_30216025);
		}
		else if (errorCodes.contains(30216026))
		{
			message = activity.getString(R.string.registration_cip_30216026);
		}
		else if (errorCodes.contains(30216027))
		{
			message = activity.getString(R.string.registration_cip_30216027);
		}
		else if (errorCodes.contains(30216028))
		{
			message = activity.getString(R.string.registration_cip_30216028);
		}
		else if (errorCodes.contains(30216034))
		{
			message = activity.getString(R.string.registration_cip_30216034_security_question_update_failed);
		}
		else if (errorCodes.contains(30216067))
		{
			message = activity.getString(R.string.dialog_phone_not_allowed);
		}
		else
		{
			message = activity.getString(R.string.registration_sign_up_00000000);
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Builds, but does not show, an alert for an ID scan failure. Each branch accepts a pair of
	 * codes, such as 20003 or 70103, and sets a message and a title resource. A null response and
	 * any unmatched code both get the gateway generic pair. Several pairs share strings; for
	 * example, 20012/70112 and 20017/70117 both give the invalid-face message.
	 */
	public static HoloDialog createScanIdErrorDialog(GdcGatewayResponse response, @NonNull final Context context)
	{
		// Zero marks "not chosen yet"; every branch below overwrites both values.
		int messageResId = 0;
		int titleResId = 0;

		if (GdcResponse.isNullResponse(response))
		{
			messageResId = R.string.gateway_generic_error_msg;
			titleResId = R.string.gateway_generic_error;
		}
		else if (GdcResponse.findErrorCode(response, 20003) ||
				GdcResponse.findErrorCode(response, 70103))
		{
			messageResId = R.string.scanid_error_invalid_front_image_message;
			titleResId = R.string.scanid_error_invalid_image_title;
		}
		else if (GdcResponse.findErrorCode(response, 20005) ||
				GdcResponse.findErrorCode(response, 70105))
		{
			messageResId = R.string.scanid_error_invalid_back_image_message;
			titleResId = R.string.scanid_error_invalid_image_title;
		}
		else if (GdcResponse.findErrorCode(response, 20012) ||
				GdcResponse.findErrorCode(response, 70112))
		{
			messageResId = R.string.scanid_error_invalid_face_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20013) ||
				GdcResponse.findErrorCode(response, 70113))
		{
			messageResId = R.string.scanid_error_invalid_barcode_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20014) ||
				GdcResponse.findErrorCode(response, 70114))
		{
			messageResId = R.string.scanid_error_invalid_corner_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20015) ||
				GdcResponse.findErrorCode(response, 70115))
		{
			messageResId = R.string.scanid_error_zoom_in_message;
			titleResId = R.string.scanid_error_zoom_in_title;
		}
		else if (GdcResponse.findErrorCode(response, 20016) ||
				GdcResponse.findErrorCode(response, 70116))
		{
			messageResId = R.string.scanid_error_zoom_out_message;
			titleResId = R.string.scanid_error_zoom_out_title;
		}
		else if (GdcResponse.findErrorCode(response, 20017) ||
				GdcResponse.findErrorCode(response, 70117))
		{
			messageResId = R.string.scanid_error_invalid_face_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20018) ||
				GdcResponse.findErrorCode(response, 70118))
		{
			messageResId = R.string.scanid_error_invalid_barcode_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20019) ||
				GdcResponse.findErrorCode(response, 70119))
		{
			messageResId = R.string.scanid_error_invalid_corner_message;
			titleResId = R.string.scanid_error_snap_again_title;
		}
		else if (GdcResponse.findErrorCode(response, 20020) ||
				GdcResponse.findErrorCode(response, 70120))
		{
			messageResId = R.string.scanid_error_zoom_in_message;
			titleResId = R.string.scanid_error_zoom_in_title;
		}
		else if (GdcResponse.findErrorCode(response, 20021) ||
				GdcResponse.findErrorCode(response, 70121))
		{
			messageResId = R.string.scanid_error_zoom_out_message;
			titleResId = R.string.scanid_error_zoom_out_title;
		}
		else if (GdcResponse.findErrorCode(response, 20022) ||
				GdcResponse.findErrorCode(response, 70122) ||
				GdcResponse.findErrorCode(response, 20023) ||
				GdcResponse.findErrorCode(response, 70123))
		{
			// Four codes (20022, 70122, 20023 and 70123) share the zoom-in strings in this single
			// branch.
			messageResId = R.string.scanid_error_zoom_in_message;
			titleResId = R.string.scanid_error_zoom_in_title;
		}
		else
		{
			messageResId = R.string.gateway_generic_error_msg;
			titleResId = R.string.gateway_generic_error;
		}

		// The OK listener needs this final reference so that it dismisses the same dialog it is
		// attached to.
		final HoloDialog dialog = new HoloDialog(context);
		// With a positive message id, both the title and the message are set. Otherwise titleResId
		// alone is passed as the message.
		if (messageResId > 0)
		{
			dialog.setMessagesRes(titleResId, messageResId);
		}
		else
		{
			dialog.setMessageRes(titleResId);
		}
		dialog.setCancelable(false);
		dialog.setIconResource(R.drawable.ic_alert);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Follows the same build-but-don't-show pattern for ID onboarding, keyed on 42057 and 42065 to
	 * 42072. When keepActivityOpen is false, pressing OK also sets RESULT_OK and finishes the
	 * Activity, so the screen closes once the user acknowledges the error.
	 */
	public static HoloDialog createIdOnboardingErrorDialog(GdcGatewayResponse response, @NonNull final Activity activity, final boolean keepActivityOpen)
	{
		int messageResId = 0;
		int titleResId = 0;

		if (GdcResponse.isNullResponse(response))
		{
			messageResId = R.string.gateway_generic_error_msg;
			titleResId = R.string.gateway_generic_error;
		}
		else if (GdcResponse.findErrorCode(response, 42057))
		{
			messageResId = R.string.registration_idonboarding_error_detail_max_retries_reached_42057;
			// 42057 shows only a message: its title is the blank string resource.
			titleResId = R.string.blank;
		}
		else if (GdcResponse.findErrorCode(response, 42065))
		{
			messageResId = R.string.registration_idonboarding_error_detail_doc_expired_42065;
			titleResId = R.string.registration_idonboarding_error_title_doc_expired_42065;
		}
		else if (GdcResponse.findErrorCode(response, 42066))
		{
			messageResId = R.string.registration_idonboarding_error_detail_doc_missing_four_corners_42066;
			titleResId = R.string.registration_idonboarding_error_title_doc_missing_four_corners_42066;
		}
		else if (GdcResponse.findErrorCode(response, 42067))
		{
			messageResId = R.string.registration_idonboarding_error_detail_doc_too_small_42067;
			titleResId = R.string.registration_idonboarding_error_title_doc_too_small_42067;
		}
		else if (GdcResponse.findErrorCode(response, 42068))
		{
			messageResId = R.string.registration_idonboarding_error_detail_doc_border_too_small_42068;
			titleResId = R.string.registration_idonboarding_error_title_doc_border_too_small_42068;
		}
		else if (GdcResponse.findErrorCode(response, 42069))
		{
			messageResId = R.string.registration_idonboarding_error_detail_face_not_detected_42069;
			titleResId = R.string.registration_idonboarding_error_title_face_not_detected_42069;
		}
		else if (GdcResponse.findErrorCode(response, 42070))
		{
			messageResId = R.string.registration_idonboarding_error_detail_barcode_not_detected_42070;
			titleResId = R.string.registration_idonboarding_error_title_barcode_not_detected_42070;
		}
		else if (GdcResponse.findErrorCode(response, 42071))
		{
			messageResId = R.string.registration_idonboarding_error_detail_image_too_small_42071;
			titleResId = R.string.registration_idonboarding_error_title_image_too_small_42071;
		}
		else if (GdcResponse.findErrorCode(response, 42072))
		{
			messageResId = R.string.registration_idonboarding_error_detail_invalid_image_front_42072;
			titleResId = R.string.registration_idonboarding_error_title_invalid_image_front_42072;
		}
		else
		{
			messageResId = R.string.gateway_generic_error_msg;
			titleResId = R.string.gateway_generic_error;
		}

		final HoloDialog dialog = new HoloDialog(activity);
		dialog.setMessagesRes(titleResId, messageResId);
		dialog.setCancelable(false);
		dialog.setIconResource(R.drawable.ic_alert);
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// RESULT_OK is set before finish() so the result is delivered to whoever started
				// this Activity for a result. With keepActivityOpen true, the user stays on the
				// Activity.
				if (!keepActivityOpen)
				{
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		});

		return dialog;
	}

	/**
	 * Routes generic_error_msg through showErrorToast, so codes 230 and 89999991/89999992 still
	 * get their special handling.
	 */
	public static void showGenericError(Activity activity, GdcResponse response)
	{
		showErrorToast(activity, response, activity.getString(R.string.generic_error_msg));
	}

	/**
	 * Works like showErrorToast, but the fallback is always generic_error_msg taken from a
	 * resource id. clientErrorCode is logged only on that fallback path, whether or not the
	 * response is null.
	 */
	public static void showToastError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		if (activity != null)
		{
			// the serialized response is not used
			SessionManager.instance.gson.toJson(response);
			if (GdcResponse.findErrorCode(response, 230) && !activity.isFinishing())
			{
				InvalidTimeDialog.showInvalidTime(activity, response);
			}
			else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992}))
			{
				Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(activity, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
				logClientErrorCode(clientErrorCode);
			}
		}
	}

	/**
	 * All three branches give delete_payee_00000000. Only a null response logs clientErrorCode.
	 */
	public static void showDeletePayeeError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30616024))
			{
				message = activity.getString(R.string.delete_payee_00000000);
			}
			else if (GdcResponse.findErrorCode(response, 99999999))
			{
				message = activity.getString(R.string.delete_payee_00000000);
			}
			else
			{
				message = activity.getString(R.string.delete_payee_00000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Has two outcomes. A response matching 230, 89999991 or 89999992 goes to showErrorDialog,
	 * whose own checks pick the invalid-time or network display. Anything else is treated as
	 * blocking: the codes are logged, a non-cancelable alert is shown whose dismissal calls
	 * LptUtil.handleBlockingIssue through LptNetworkErrorMessage$8, and the message is passed to
	 * ei.G.
	 */
	public static void showBlockingIssueError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		if (GdcResponse.findErrorCode(response, new int[]{230, 89999991, 89999992}))
		{
			showErrorDialog(activity, response, activity.getString(R.string.generic_error_msg));
		}
		else
		{
			// A null response is described by the "[client] " prefix and the client code.
			// Otherwise the Set's toString is used, giving text like [30416009].
			String message = GdcResponse.isNullResponse(response) ?
					StringUtils.concat("[client] ", String.valueOf(clientErrorCode)) :
					GdcResponse.getErrorCodes(response).toString();

			Logging.log("Blocking issue: " + message);
			// The dismiss listener is set before show(), and setCancelable(false) keeps the back
			// key from closing the alert. A finishing Activity gets no dialog, so
			// handleBlockingIssue is not reached through it.
			if (activity != null && !activity.isFinishing())
			{
				AlertDialog dialog = HoloDialog.createWithMessage(activity,
						activity.getString(R.string.blocking_issue_error_msg));
				dialog.setOnDismissListener(new LptNetworkErrorMessage$8(activity));
				dialog.setCancelable(false);
				dialog.show();
				ei.D("Blocking issue dialog is displayed");
			}
			else
			{
				ei.D("Blocking issue dialog is not displayed");
			}
			// Runs on both branches, whether or not the dialog was shown.
			ei.G(message, new Exception("ERROR_BLOCKING_ISSUE"));
		}
	}

	/**
	 * An empty result means none of the address field codes matched. 40024/40025 and 40026/40027
	 * each share one string. A null response simply fails every check here.
	 */
	public static String getAddressErrorMessage(GdcResponse response, Activity activity)
	{
		String message = "";
		if (GdcResponse.findErrorCode(response, 40020))
		{
			message = activity.getString(R.string.registration_street1_error_empty);
		}
		else if (GdcResponse.findErrorCode(response, 40021))
		{
			message = activity.getString(R.string.registration_street1_error_invalid);
		}
		else if (GdcResponse.findErrorCode(response, 40022))
		{
			message = activity.getString(R.string.registration_city_error_invalid);
		}
		else if (GdcResponse.findErrorCode(response, new int[]{40024, 40025}))
		{
			message = activity.getString(R.string.registration_state_error_invalid);
		}
		else if (GdcResponse.findErrorCode(response, new int[]{40026, 40027}))
		{
			message = activity.getString(R.string.registration_zip_error_invalid);
		}
		else if (GdcResponse.findErrorCode(response, 40037))
		{
			message = activity.getString(R.string.registration_address_has_po_box);
		}
		return message;
	}

	/**
	 * Returns the login text rather than showing it. An empty code set and an unmatched code both
	 * give login_00000000. The chain is first-match in the listed order.
	 */
	public static String getLoginErrorMessage(GdcResponse result, Activity activity)
	{
		Set<Integer> errorCodes = GdcResponse.getErrorCodes(result);

		if (errorCodes.size() == 0)
		{
			return activity.getString(R.string.login_00000000);
		}
		else if (errorCodes.contains(30116002))
		{
			return activity.getString(R.string.login_30116002);
		}
		else if (errorCodes.contains(30116020))
		{
			return activity.getString(R.string.login_30116020);
		}
		else if (errorCodes.contains(30116048))
		{
			return activity.getString(R.string.login_30116048);
		}
		else if (errorCodes.contains(30116053))
		{
			return activity.getString(R.string.login_30116053);
		}
		else if (errorCodes.contains(30116054))
		{
			return activity.getString(R.string.login_30116054);
		}
		else if (errorCodes.contains(30116055))
		{
			return activity.getString(R.string.login_30116055);
		}
		else if (errorCodes.contains(30116057))
		{
			return activity.getString(R.string.login_30116057);
		}
		else if (errorCodes.contains(30116058))
		{
			return activity.getString(R.string.login_30116058);
		}
		else if (errorCodes.contains(30116059))
		{
			return activity.getString(R.string.login_30116059);
		}
		else if (errorCodes.contains(30116060))
		{
			return activity.getString(R.string.login_30116060);
		}
		else if (errorCodes.contains(3011648))
		{
			return activity.getString(R.string.login_3011648);
		}
		else if (errorCodes.contains(30116061))
		{
			return activity.getString(R.string.login_30116061);
		}
		else if (errorCodes.contains(30116062))
		{
			return activity.getString(R.string.login_30116062);
		}
		else if (errorCodes.contains(30116064))
		{
			return activity.getString(R.string.login_30116064);
		}
		else if (errorCodes.contains(30116065))
		{
			return activity.getString(R.string.login_30116065);
		}
		else if (errorCodes.contains(30116067))
		{
			return activity.getString(R.string.login_30116067);
		}
		else if (errorCodes.contains(-30116002))
		{
			return activity.getString(R.string.login_n_30116002);
		}
		else if (errorCodes.contains(30116082))
		{
			return activity.getString(R.string.login_30116082);
		}
		else
		{
			return activity.getString(R.string.login_00000000);
		}
	}

	/**
	 * Verify-password errors. Three specific codes are checked, then verify_password_0000000 is
	 * used; the text is shown through showErrorToast.
	 */
	public static void showVerifyPasswordError(Activity activity, GdcResponse response, int clientErrorCode)
	{
		String message;
		if (GdcResponse.isNullResponse(response))
		{
			message = activity.getString(R.string.generic_error_msg);
			logClientErrorCode(clientErrorCode);
		}
		else
		{
			if (GdcResponse.findErrorCode(response, 30116073))
			{
				message = activity.getString(R.string.verify_password_30116073);
			}
			else if (GdcResponse.findErrorCode(response, 30616047))
			{
				message = activity.getString(R.string.verify_password_30616047);
			}
			else if (GdcResponse.findErrorCode(response, 3011648))
			{
				message = activity.getString(R.string.verify_password_3011648);
			}
			else
			{
				message = activity.getString(R.string.verify_password_0000000);
			}
		}
		showErrorToast(activity, response, message);
	}

	/**
	 * Logs clientErrorCode before the finishing check, so the code is recorded even when no dialog
	 * appears. A non-Activity Context skips that check. On an early return, the given listener is
	 * never attached or called.
	 */
	public static void showGenericErrorDialog(@NonNull Context context, int clientErrorCode, DialogInterface.OnDismissListener listener)
	{
		logClientErrorCode(clientErrorCode);
		if (context instanceof Activity && ((Activity) context).isFinishing())
		{
			return;
		}
		AlertDialog alertDialog = HoloDialog.createWithMessage(context, context.getString(R.string.generic_error_msg));
		alertDialog.setOnDismissListener(listener);
		alertDialog.show();
	}

	/**
	 * Returns a Plaid-link error string. A null response gives generic_error_msg, while 305201 and
	 * any unmatched code share the 305201 text.
	 */
	public static String getAchPullPlaidLinkErrorMessage(GdcResponse response, Activity activity)
	{
		if (GdcResponse.isNullResponse(response))
		{
			return activity.getString(R.string.generic_error_msg);
		}
		else if (GdcResponse.findErrorCode(response, 305103))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305103);
		}
		else if (GdcResponse.findErrorCode(response, 305104))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305104);
		}
		else if (GdcResponse.findErrorCode(response, 305105))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305105);
		}
		else if (GdcResponse.findErrorCode(response, 305106))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305106);
		}
		else if (GdcResponse.findErrorCode(response, 305107))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305107);
		}
		else if (GdcResponse.findErrorCode(response, 305201))
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305201);
		}
		else
		{
			return activity.getString(R.string.ach_pull_plaid_link_accounts_305201);
		}
	}

	// The same work under the names some screens call it by.
	public static void logErrorCode(int clientErrorCode)
	{
		logClientErrorCode(clientErrorCode);
	}

	public static void logError(int clientErrorCode)
	{
		logClientErrorCode(clientErrorCode);
	}

	/**
	 * Alias of showErrorToast, so the same code precedence and the null-Activity no-op apply.
	 */
	public static void showErrorMessage(Activity activity, GdcResponse response, String message)
	{
		showErrorToast(activity, response, message);
	}
}
