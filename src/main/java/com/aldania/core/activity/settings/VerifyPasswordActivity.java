/*
 * Asks the user to re-enter their password and reports success to the calling activity.
 * InputTextWatcher copies each edit into the password field and clears any error shown. The OK
 * listener rejects empty input, or else sends requestPasswordVerificationCode through the shared
 * UserDataManager and shows a progress dialog. onServiceEvent handles event 10: result 32 returns
 * RESULT_OK and finishes. Result 33 checks the returned error codes to force a logout, mark the
 * field wrong, or show a general error. The activity is a manager listener from onCreate to
 * onDestroy.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class VerifyPasswordActivity extends BaseActivity
{
	/**
	 * Starts empty, so pressing OK before typing shows the empty-password tip instead of sending a
	 * request.
	 */
	public String password;
	public LptErrorEditText passwordField;
	public ToolTipLayout tooltipLayout;
	public String title;
	public static final int NO_ACTION_CODE = 0;
	public UserDataManager userDataManager;
	/**
	 * Both listeners are built in the constructor but use passwordField, tooltipLayout and
	 * userDataManager. Those are only assigned in onCreate, which runs before any click can
	 * happen.
	 */
	public final View.OnClickListener okClickListener;
	public final View.OnClickListener cancelClickListener;

	public VerifyPasswordActivity() {
		this.password = "";
		this.title = null;
		this.okClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View o) {
				// Empty input marks the field and shows a tip, and no request is sent in that
				// case.
				if (LptUtil.isNullOrEmpty(VerifyPasswordActivity.this.password)) {
					VerifyPasswordActivity.this.passwordField.setErrorState(true);
					VerifyPasswordActivity.this.tooltipLayout.showErrorTip(VerifyPasswordActivity.this.passwordField, R.string.dialog_password_empty);
				} else {
					// The progress dialog opened here is closed in onServiceEvent on result 32 or
					// 33.
					VerifyPasswordActivity.this.userDataManager.requestPasswordVerificationCode(VerifyPasswordActivity.this, VerifyPasswordActivity.this.password);
					VerifyPasswordActivity.this.showProgressDialog(R.string.dialog_verifying_msg);
				}
			}
		};
		this.cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View o) {
				((InputMethodManager) VerifyPasswordActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(VerifyPasswordActivity.this.tooltipLayout.getWindowToken(), 0);
				// Finishing without setResult leaves the caller with Android's default
				// RESULT_CANCELED.
				VerifyPasswordActivity.this.finish();
			}
		};
	}

	@Override
	public void onServiceEvent(final int event, final int resultCode, final Object data) {
		// Views and dialogs are changed here, so the handling runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event == 10) {
					if (resultCode == 32) {
						VerifyPasswordActivity.this.dismissProgressDialog();
						// RESULT_OK tells the calling activity the password was accepted.
						VerifyPasswordActivity.this.setResult(RESULT_OK);
						VerifyPasswordActivity.this.finish();
					} else if (resultCode == 33) {
						VerifyPasswordActivity.this.dismissProgressDialog();
						GdcResponse gdcResponse = (GdcResponse) data;
						// The error codes are checked in order: the first forces a toast and a
						// logout, and the second marks the field as wrong. Any other failure is
						// handed to showVerifyPasswordError along with 120800.
						if (GdcResponse.findErrorCode(gdcResponse, 30116068)) {
							LptNetworkErrorMessage.showToast(VerifyPasswordActivity.this, VerifyPasswordActivity.this.getResources().getString(R.string.settings_password_input_failure_limit));
							Intent intent = new Intent(VerifyPasswordActivity.this, LogoutUserActivity.class);
							VerifyPasswordActivity.this.startActivity(intent);
						} else if (GdcResponse.findErrorCode(gdcResponse, 3011648)) {
							VerifyPasswordActivity.this.passwordField.setErrorState(true);
							VerifyPasswordActivity.this.tooltipLayout.showErrorTip(VerifyPasswordActivity.this.passwordField, R.string.settings_password_error);
						} else {
							LptNetworkErrorMessage.showVerifyPasswordError(VerifyPasswordActivity.this, gdcResponse, 120800);
						}
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setLayoutWithType(R.layout.activity_verify_password, 4);
		// The optional "code_msg" extra replaces the title text. When it is absent, the layout's
		// own title stays.
		this.title = this.getIntent().getStringExtra("code_msg");
		this.userDataManager = CoreServices.getUserDataManager();
		this.userDataManager.addListener(this);
		if (this.title != null) {
			((TextView) this.findViewById(R.id.txt_title)).setText(this.title);
		}
		this.tooltipLayout = (ToolTipLayout) this.findViewById(R.id.password_tooltip_layout);
		this.passwordField = (LptErrorEditText) this.findViewById(R.id.edt_passwd);
		final Button positiveButton = (Button) this.findViewById(R.id.positive_btn);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setOnClickListener(this.okClickListener);
		positiveButton.setText(R.string.ok);
		positiveButton.setTextAppearance(this, R.style.TextMedium_PrimaryColor);
		final Button negativeButton = (Button) this.findViewById(R.id.negative_btn);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setOnClickListener(this.cancelClickListener);
		negativeButton.setText(R.string.cancel);
		this.findViewById(R.id.choice_divider).setVisibility(View.VISIBLE);
		// With the password variation, the keyboard handles the input as a password.
		this.passwordField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The transformation masks the typed characters on screen.
		this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
		// The length filter caps input at 16 characters, and longer text such as a paste is cut to
		// 16.
		this.passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		this.passwordField.setImeOptions(EditorInfo.IME_ACTION_NONE);
		this.passwordField.addTextChangedListener(new InputTextWatcher());
		// Regaining focus re-shows the wrong-password tip if the field is still in error, and
		// losing focus hides any tip.
		this.passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View view, final boolean focused) {
				if (focused) {
					if (VerifyPasswordActivity.this.passwordField.getErrorState()) {
						VerifyPasswordActivity.this.tooltipLayout.showErrorTip(VerifyPasswordActivity.this.passwordField, R.string.settings_password_error);
					}
				} else {
					VerifyPasswordActivity.this.tooltipLayout.hide();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.userDataManager.listeners.remove(this);
	}
	/**
	 * Each edit copies the text into password, clears the error state and hides the tip. A
	 * failed-verification error therefore disappears on the next keystroke.
	 */
	public class InputTextWatcher extends AfterTextChangedWatcher {
		@Override
		public void afterTextChanged(final Editable s) {
			VerifyPasswordActivity.this.password = VerifyPasswordActivity.this.passwordField.getText().toString();
			VerifyPasswordActivity.this.passwordField.setErrorState(false);
			VerifyPasswordActivity.this.tooltipLayout.hide();
		}
	}
}
