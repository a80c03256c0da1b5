/*
 * Asks the user for the last four digits of their SSN and checks them through
 * UserDataManager.validateSsn before moving on to the security question screen. The title bar's
 * right button checks the length, shows the loading progress dialog and starts the request. The
 * answer comes back through onServiceResult, which this activity receives because it registers
 * itself as a listener in onCreate and unregisters in onDestroy. Result method 30 opens
 * RegistrationSecurityQuestionActivity, and method 31 counts a failed attempt, updates the inline
 * error and shows an error message.
 */
package com.zenlero.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.registration.RegistrationSecurityQuestionActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

public class LoginSSNVerificationActivity extends BaseActivity implements ILptServiceListener {

	EditText ssnEditText;
	private ZenleRoTextInput ssnInput;
	UserDataManager userDataManager;
	TextView ssnErrorText;
	/**
	 * Dialog ids passed to presentDialog and switched on in createDialog; ids 12 to 15 are used
	 * there as bare literals, and 15 is the loading progress dialog shown while validation runs.
	 */
	private final int dialogEmailInvalid = 0;
	private final int dialogPhoneInvalid = 1;
	private final int dialogSsnLastFourInvalid = 2;
	private final int dialogAtLeastOne = 3;
	private final int dialogTwoTooMuch = 4;
	private final int dialogPasswordInvalid = 5;
	private final int dialogResetProgress = 6;
	private final int dialogSsnInvalid = 7;
	private final int dialogLoginProgress = 8;
	private final int dialogLoginProgressAlt = 9;
	private final int dialogRecoverUsernameProgress = 10;
	private final int dialogLoginProgressLast = 11;

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String ssnString = ssnEditText.getText().toString();
			// The LengthFilter set in onCreate caps input at four characters, so this mainly
			// catches shorter entries, including an empty field.
			if (ssnString.length() != 4) {
				presentDialog(dialogSsnLastFourInvalid);
			} else {
				// Id 15 is the loading progress dialog; it stays up until hideDialog is called in
				// onServiceResult.
				presentDialog(15);
             userDataManager.validateSsn(LoginSSNVerificationActivity.this, ssnString);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_login_reset_security_question);
		getContentFrame().setBackgroundResource(0);
        // Keeps the soft keyboard hidden when the window gains focus.
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		userDataManager = CoreServices.instance.userDataManager;
		// Paired with removeListener in onDestroy so the registration does not outlive the
		// activity.
		userDataManager.addListener(this);
		titleBar.setTitleAndButton(StringRes.registration_security_question_title, StringRes.reset, false);
		titleBar.setRightButtonClickListener(nextClickListener);
		ssnInput = (ZenleRoTextInput) findViewById(IdRes.edt_4digit_ssn);
		ssnInput.removeLabel();
		ssnEditText = (EditText) ssnInput.findViewById(IdRes.text_input);
		ssnEditText.setHint(getString(StringRes.login_last_four_digits));
		ssnEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		ssnEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		ssnErrorText = (TextView) findViewById(IdRes.ssn_txt_error);
		// The inline error stays hidden until a failed validation reports error code 30116046.
		ssnErrorText.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	public void onDestroy() {
		super.onDestroy();
		userDataManager.removeListener(this);
	}

	@Override
	protected final Dialog createDialog(final int dialogType) {

		// progress dialogs are returned directly, everything else becomes an alert
		int resourceId = StringRes.blank;
		switch (dialogType) {
		case dialogSsnInvalid:
			resourceId = StringRes.dialog_ssn_invalid;
			break;
		case dialogSsnLastFourInvalid:
			resourceId = StringRes.dialog_ssn_last_four_invalid;
			break;
		case dialogAtLeastOne:
			resourceId = StringRes.dialog_at_least_one;
			break;
		case dialogTwoTooMuch:
			resourceId = StringRes.dialog_two_too_much;
			break;
		case dialogResetProgress:
			return LptProgressDialog.showDialog(this, "", getResources().getString(StringRes.dialog_reset_msg), true);
		case dialogEmailInvalid:
			resourceId = StringRes.dialog_email_invalid;
			break;
		case dialogPhoneInvalid:
			resourceId = StringRes.dialog_phone_invalid;
			break;
		case dialogLoginProgress:
		case dialogLoginProgressAlt:
		case dialogLoginProgressLast:
			return LptProgressDialog.showDialog(this, getResources().getString(StringRes.dialog_login_msg));
		case dialogRecoverUsernameProgress:
			return LptProgressDialog.showDialog(this, getResources().getString(StringRes.dialog_recover_username_msg));
		case dialogPasswordInvalid:
			resourceId = StringRes.dialog_password_invalid;
			break;
		case 12:
			resourceId = StringRes.dialog_security_no_question;
			break;
		case 13:
			resourceId = StringRes.dialog_security_no_answer;
			break;
		case 14:
			resourceId = StringRes.dialog_security_invalid_answer;
			break;
		case 15:
			return LptProgressDialog.showDialog(this, "", getString(StringRes.dialog_loading_msg), true);		
		default:
			break;
		}

		// Alert path, reached for every non-progress id, including unknown ones, which keep the
		// blank message resource.
		final HoloDialog holoDialog = new HoloDialog(this);
		holoDialog.setMessageRes(resourceId);
		holoDialog.setCancelable(false);
		holoDialog.setIconRes(DrawableResources.ic_alert_security);
		holoDialog.setPositiveButton(StringRes.okay, LptUtil.createDismissListener(holoDialog));
		return holoDialog;
	}

	/**
	 * Failed attempts are counted by this activity instance only; the count is not saved, so a new
	 * instance starts again at zero.
	 */
	int retryCount = 0;

	@Override
	public final void onServiceResult(final int category, final int method, final Object value) {

		// Service callbacks are posted to the UI thread because the handler touches views and
		// starts activities.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (category == 10) {

					switch (method) {
					case 30:
						hideDialog();
						// launch new screen screen
						Intent i = new Intent(LoginSSNVerificationActivity.this, RegistrationSecurityQuestionActivity.class);
						i.putExtra("recover_security_quesion", true);
						// CLEAR_TOP closes activities above an existing instance of the target in
						// the task, and finish removes this screen, so back does not return to the
						// SSN entry.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						break;
					case 31:
						// Incremented on every method 31 result, whatever the error code, so the
						// remaining-tries text counts all failures; for example, the first
						// 30116046 failure sets retryCount to 1 and the text offers 3 - 1 = 2
						// tries, and the third failure shows the lock-out message.
						retryCount++;
						GdcResponse responseSVAF = (GdcResponse) value;
						if (GdcResponse.findErrorCode(responseSVAF, 30116046)) {
							if (retryCount >= 3) {
								ssnErrorText.setText(StringRes.login_lock_out_error_msg);
								ssnErrorText.setVisibility(View.VISIBLE);
							} else {
								ssnErrorText.setText(getString(StringRes.login_ssn_validate_error_msg, 3 - retryCount));
								ssnErrorText.setVisibility(View.VISIBLE);
							}
						}
						hideDialog();
						
						// The generic message is used when the response or its Response payload is
						// null; otherwise the message is chosen by error code, with
						// ssn_validation_00000000 for any other code.
						String error = getString(StringRes.generic_error_msg);
						if (responseSVAF != null && responseSVAF.Response != null) {
							if (GdcResponse.findErrorCode(responseSVAF, 30116046)) {
								error = getString(StringRes.ssn_validation_30116046);
							} else if (GdcResponse.findErrorCode(responseSVAF, 30116047)) {
								error = getString(StringRes.ssn_validation_30116047);
							} else {
								error = getString(StringRes.ssn_validation_00000000);
							}
						}
						LptNetworkErrorMessage.showErrorMessage(LoginSSNVerificationActivity.this, responseSVAF, error);
						break;
					default:
						break;

					}
				}
			}
		});
	}
}
