/*
 * Asks the user to re-enter their password in a dialog-styled screen, optionally titled by the
 * "code_msg" intent extra. A text watcher copies the field into the password field on every edit
 * and clears any error. OK either flags an empty password or sends it through
 * userDataManager.requestPasswordVerificationCode and shows progress. The outcome arrives through
 * onServiceResult on the UI thread. Success returns RESULT_OK and finishes. Failure either sends
 * the user to logout after too many attempts, marks the field as wrong, or shows a general error.
 */
package com.zenlero.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.login.LogoutUserActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.AbstractTitleBar.HeaderType;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

public class VerifyPasswordActivity extends BaseActivity implements ILptServiceListener {

	UserDataManager userDataManager;
	/**
	 * Starts empty and is updated only by InputTextWatcher, so pressing OK before typing takes the
	 * empty-password branch.
	 */
	String password = "";
	LptErrorEditText passwordEditText;
	/**
	 * Null when the extra is absent, which leaves the layout's own title text in place.
	 */
	private String message = null;
	ToolTipLayout tooltipLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupLayout(LayoutIds.activity_verify_password, HeaderType.DIALOG);
		Intent i = getIntent();
		message = i.getStringExtra("code_msg");

		userDataManager = CoreServices.instance.userDataManager;
		userDataManager.registerListener(this);

		if (message != null) {
			TextView titleText = (TextView) findViewById(IdRes.txt_title);
			titleText.setText(message);
		}

		tooltipLayout = (ToolTipLayout) findViewById(IdRes.password_tooltip_layout);

		passwordEditText = (LptErrorEditText) findViewById(IdRes.edt_passwd);
		Button positiveBtn = (Button) findViewById(IdRes.positive_btn);		
		positiveBtn.setVisibility(View.VISIBLE);
		positiveBtn.setOnClickListener(okListener);
		positiveBtn.setText(StringRes.okay);
		positiveBtn.setTextAppearance(VerifyPasswordActivity.this, ResStyle.TextMedium_PrimaryColor);

		Button negativeBtn = (Button) findViewById(IdRes.negative_btn);
		negativeBtn.setVisibility(View.VISIBLE);
		negativeBtn.setOnClickListener(cancelListener);
		negativeBtn.setText(StringRes.cancel);
		findViewById(IdRes.choice_divider).setVisibility(View.VISIBLE);

		// setRawInputType does not apply a password transformation, which is why the next line
		// sets PasswordTransformationMethod explicitly to mask the input.
		passwordEditText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

		// LengthFilter caps the field at 16 characters; longer typed or pasted text is cut off.
		passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		// No IME action is offered, so the password can only be submitted with the OK button.
		passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
		passwordEditText.addTextChangedListener(new InputTextWatcher());

		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public final void onFocusChange(View v, boolean hasFocus) {

				// The error tooltip reappears on refocus only while the error state is still set;
				// losing focus always hides it.
				if (hasFocus) {

					if (passwordEditText.getErrorState()) {
						tooltipLayout.showErrorTooltip(passwordEditText, StringRes.settings_password_error);
					}

				} else {

					tooltipLayout.hide();
				}
			}
		});

	}

	private OnClickListener okListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (LptUtil.isEmpty(password)) {
				passwordEditText.setErrorState(true);
				tooltipLayout.showErrorTooltip(passwordEditText, StringRes.dialog_password_empty);

			} else {

				// The request is sent before the progress dialog appears; the progress dialog is
				// hidden again in onServiceResult for both result codes handled there.
				userDataManager.requestPasswordVerificationCode(VerifyPasswordActivity.this, password);
				showProgressDialog(StringRes.dialog_verifying_msg);
			}
		}
	};

	private OnClickListener cancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the tooltip layout's window token before finishing,
			// so it does not linger over the previous screen.
			imm.hideSoftInputFromWindow(tooltipLayout.getWindowToken(), 0);
			finish();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userDataManager.unregisterListener(this);
	}

	private class InputTextWatcher extends AfterTextChangedWatcher {

		@Override
		public final void afterTextChanged(Editable s) {
			// Reads the whole field on each change, and clearing the error state means a
			// wrong-password mark disappears at the first keystroke.
			password = passwordEditText.getText().toString();
			passwordEditText.setErrorState(false);
			tooltipLayout.hide();
		}
	}

	@Override
	public final void onServiceResult(final int responseCode, final int resultCode, final Object data) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Other response or result codes leave the screen, including any progress dialog,
				// unchanged.
				if (responseCode == 10) {

					// 32: password verified, 33: verification failed
					if (resultCode == 32) {

						hideProgressDialog();
						// A caller that started this screen for a result learns the password was
						// accepted through RESULT_OK.
						setResult(RESULT_OK);
						finish();

					} else if (resultCode == 33) {

						hideProgressDialog();
						// The failure payload is cast to GdcResponse and checked in order: the
						// attempt limit first, then a wrong password, then any other error.
						GdcResponse response = (GdcResponse) data;
						// too many failed password attempts
						if (GdcResponse.findErrorCode(response, 30116068)) {
							LptNetworkErrorMessage.showToast(VerifyPasswordActivity.this, VerifyPasswordActivity.this.getResources().getString(StringRes.settings_password_input_failure_limit));
							Intent intent = new Intent(VerifyPasswordActivity.this, LogoutUserActivity.class);
							// Starts the logout screen without finishing this activity here.
							startActivity(intent);
						// wrong password
						} else if (GdcResponse.findErrorCode(response, 3011648)) {
							passwordEditText.setErrorState(true);
							tooltipLayout.showErrorTooltip(passwordEditText, StringRes.settings_password_error);
						} else {
							LptNetworkErrorMessage.showVerifyPasswordError(VerifyPasswordActivity.this, response);
						}
					}
				}
			}
		});

	}
}
