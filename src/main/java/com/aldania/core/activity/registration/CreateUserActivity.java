/*
 * Takes a user ID, password and confirmation. The typed values and three validity flags live in
 * fields that the text watchers refresh on every edit, and Next is enabled only when all three
 * flags hold. onCreateUser runs the validators again and points the tooltip at the first failing
 * field. Otherwise it sends the ID and password to the gateway, validating them first only when
 * registration is required and not a winback. Creation, token and sign-up events then chain
 * through onServiceEvent, and failures show dialogs from buildDialog.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.network.gateway.registration.ValidateUserPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

import textinput.PasswordFieldHelper;

/*
 *  Registration step where the user chooses a user ID and password.
 */
public class CreateUserActivity extends BaseActivity
{
	/**
	 * Inputs are added in the order user ID, password, confirm, so index 0 selects the first
	 * failing field for the tip.
	 */
	public static final int DEFAULT_INDEX = 0;

	public RegistrationV2Manager registrationManager;
	public GatewayAPIManager     gatewayManager;

	/**
	 * Copied from the inputs by the watchers on each edit; they stay empty until the user types.
	 */
	public String userId = "";
	public String password = "";
	public String confirmPassword = "";
	/**
	 * Holds the last value from LptUtil.getPasswordStrength. PasswordWatcher rejects 5 and 7 and
	 * passes the value to e_2.j to pick an icon.
	 */
	public int passwordStrengthType = 4;

	/**
	 * Only the watchers set these flags. updateNextButton and the validate methods read them, so a
	 * field that was never edited stays false.
	 */
	public boolean  userIdValid = false;
	public boolean  passwordValid = false;
	public boolean  passwordsMatch = false;

	public ZenleRoTextInput userIdInput;
	public ZenleRoTextInput passwordInput;
	public ZenleRoTextInput confirmPasswordInput;
	public LptButton nextButton;

	/**
	 * Assigned at the end of onCreate. errorTips maps each input to the string id of the error
	 * last recorded for it.
	 */
	public ToolTipLayout tooltipLayout;
	public ToolTipLayoutHelper tooltipHelper;

	public void onCreateUser(final View view)
	{
		// All three validators run even after one fails, so every bad field gets its error state
		// and errorTips entry, not only the first.
		boolean inputInvalid = false;
		final List<ZenleRoTextInput> inputList = new ArrayList<>();

		if (!validateUserId()) {
			inputList.add(userIdInput);
			inputInvalid = true;
		}

		if (!validatePassword()) {
			inputList.add(passwordInput);
			inputInvalid = true;
		}

		if (!validateConfirmPassword()) {
			inputList.add(confirmPasswordInput);
			inputInvalid = true;
		}

		if (inputInvalid && inputList.size() > 0) {
			final ZenleRoTextInput input = inputList.get(DEFAULT_INDEX);
			if (tooltipHelper.errorTips.containsKey(input)) {
				tooltipLayout.showErrorTip(input, tooltipHelper.errorTips.get(input));
			} else {
				tooltipLayout.hide();
			}
		}

		if (!inputInvalid) {
			CoreServices.instance.engineKeyFactory.hideKeyboard(this, view);
			// The required, non-winback path sends the ID and password for validation first and
			// creates the user only on EVENT_VALIDATE_USER_SUCCESS; any other path creates the
			// user directly.
			if (registrationManager.isRegistrationRequired() && !registrationManager.signUpResponse.iswinback) {
				showProgressDialog(R.string.dialog_validating_msg);
				synchronized (gatewayManager) {
					gatewayManager.request(this, new ValidateUserPacket(new ValidateUserPacket.Request(userId, password)), 112, 113);
				}
			} else {
				showProgressDialog(R.string.dialog_submitting);
				gatewayManager.createUserWithRequest(new CreateUserPacket.Request(userId, password), this);
			}
		}
	}

	/**
	 * An empty ID takes precedence over the userIdValid flag when choosing the message. A failure
	 * overwrites this input's errorTips entry and sets its error state, while success leaves both
	 * unchanged, because the watchers are what clear them.
	 */
	public final boolean validateUserId()
	{
		boolean errorValidator = true;
		if (LptUtil.isNullOrEmpty(userId)) {
			tooltipHelper.errorTips.put(userIdInput, R.string.create_user_error_empty_user_id);
			errorValidator = false;
		} else if (!userIdValid) {
			tooltipHelper.errorTips.put(userIdInput, R.string.create_user_error_invalid_user_id);
			errorValidator = false;
		}
		if (!errorValidator) {
			userIdInput.setErrorState(true);
		}
		return errorValidator;
	}

	/**
	 * Same pattern as validateUserId, applied to the password and passwordValid.
	 */
	public final boolean validatePassword()
	{
		boolean errorValidator = true;
		if (LptUtil.isNullOrEmpty(password)) {
			tooltipHelper.errorTips.put(passwordInput, R.string.create_user_error_empty_password);
			errorValidator = false;
		} else if (!passwordValid) {
			tooltipHelper.errorTips.put(passwordInput, R.string.create_user_error_invalid_password);
			errorValidator = false;
		}
		if (!errorValidator) {
			passwordInput.setErrorState(true);
		}
		return errorValidator;
	}

	/**
	 * Same pattern again. Because passwordsMatch is false whenever the password itself is invalid,
	 * an identical confirmation of a bad password still fails here.
	 */
	public final boolean validateConfirmPassword()
	{
		boolean errorValidator = true;
		if (LptUtil.isNullOrEmpty(confirmPassword)) {
			tooltipHelper.errorTips.put(confirmPasswordInput, R.string.create_user_error_empty_confirm_password);
			errorValidator = false;
		} else if (!passwordsMatch) {
			tooltipHelper.errorTips.put(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
			errorValidator = false;
		}
		if (!errorValidator) {
			confirmPasswordInput.setErrorState(true);
		}
		return errorValidator;
	}



	@Override
	public void onServiceEvent(final int service, final int event, final Object data)
	{
		// Posted onto the UI thread because every handler below changes dialogs or views.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (service)
				{
					case GatewayAPIManager.EVENT_SRC:
					{
						switch (event)
						{
							case GatewayAPIManager.EVENT_CREATE_USER_SUCCESS:
								// the user created here is the one registration confirms and signs in
								registrationManager.userId = userId;
								// The chosen ID and password are stored on the registration
								// manager before the token fetch. The loading dialog stays up
								// until one of the token events below dismisses it.
								registrationManager.pendingToken = password;
								gatewayManager.fetchSalesforceToken(CreateUserActivity.this);
								showProgressDialog(R.string.loading);
								break;

							case GatewayAPIManager.EVENT_VALIDATE_USER_SUCCESS:
								dismissProgressDialog();
								// Validation success goes straight to creation with the same ID
								// and password.
								gatewayManager.createUserWithRequest(new CreateUserPacket.Request(userId, password), CreateUserActivity.this);
								break;

							case GatewayAPIManager.EVENT_VALIDATE_USER_FAILED_ID_ALREADY_EXISTS:
								dismissProgressDialog();
								showAlertDialog(RegistrationV2Manager.DIALOG_VALIDATE_USERNAME_EXISTED);
								break;

							// All three creation failures share one handler. The required,
							// non-winback path gets the register-user message and every other path
							// gets the create-user message.
							case GatewayAPIManager.EVENT_CREATE_USER_VALIDATION_FAILED:
							case GatewayAPIManager.EVENT_CREATE_USER_FAILED_ON_IMO_ENROLL_ERROR:
							case GatewayAPIManager.EVENT_CREATE_USER_FAILED:
								dismissProgressDialog();

								if (registrationManager.isRegistrationRequired() && !registrationManager.signUpResponse.iswinback) {
									showAlertDialog(RegistrationV2Manager.DIALOG_REGISTER_USER_PASSWORD_GENERIC_ERROR);
								} else {
									showAlertDialog(RegistrationV2Manager.DIALOG_CREATE_USER_GENERIC_ERROR);
								}
								break;

							case GatewayAPIManager.EVENT_NO_SFTOKEN:
							case GatewayAPIManager.EVENT_GET_ATLAS_TOKEN_FAILED:
								dismissProgressDialog();
								showAlertDialog(RegistrationV2Manager.DIALOG_GENERIC_ERROR);
								break;

							case GatewayAPIManager.EVENT_GET_ATLAS_TOKEN_SUCCESS:
								dismissProgressDialog();
								// Uses the same path test as onCreateUser: required, non-winback
								// registration starts sign-up, and other paths let
								// routeRegistration choose the next screen.
								if (registrationManager.isRegistrationRequired() && !registrationManager.signUpResponse.iswinback) {
									registrationManager.startSignupUser(CreateUserActivity.this);
								} else {
									registrationManager.routeRegistration(CreateUserActivity.this);
								}
						}
						break;
					}

					case RegistrationV2Manager.EVENT_SRC:
					{
						// Every registration-manager event ends the progress dialog. Only sign-up
						// success goes on to fetch a token; any other event shows the generic
						// error.
						dismissProgressDialog();
						if (event == RegistrationV2Manager.EVENT_REG_SIGN_UP_SUCCESS) {
							gatewayManager.fetchSalesforceToken(CreateUserActivity.this);
							showProgressDialog(R.string.loading);
						} else {
							showAlertDialog(RegistrationV2Manager.DIALOG_GENERIC_ERROR);
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * The user is created before any login session exists, as on the card screen before it.
	 */
	@Override
	public boolean requiresSession() { return false; }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayoutWithType(R.layout.activity_create_user, 4);
		registrationManager = RegistrationV2Manager.getInstance();
		gatewayManager = GatewayAPIManager.getInstance();
		gatewayManager.addListener(this);

		// hide keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		final ProgressLine progressIndicator = (ProgressLine)findViewById(R.id.progress_indicator);
		// The progress line appears only for required, non-winback registration. It sits at index
		// 1 of 4 indicators with mobile verification, or of 3 without.
		if (!RegistrationV2Manager.getInstance().isRegistrationRequired() || RegistrationV2Manager.getInstance().signUpResponse.iswinback) {
			progressIndicator.setVisibility(View.GONE);
		} else {
			if (registrationManager.needsMobileVerification()) {
				progressIndicator.indicatorCount = 4;
				progressIndicator.currentIndex = 1;
				progressIndicator.buildIndicators(this);
			} else {
				progressIndicator.indicatorCount = 3;
				progressIndicator.currentIndex = 1;
				progressIndicator.buildIndicators(this);
			}
			progressIndicator.setVisibility(View.VISIBLE);
		}

		nextButton = (LptButton) findViewById(R.id.btn_next);
		// Stays disabled until updateNextButton finds all three validity flags true.
		nextButton.setEnabled(false);

		userIdInput = findViewById(R.id.edt_account_user_id);
		userIdInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The 12-character cap matches the upper bound that UserIDWatcher checks; the 6-character
		// lower bound is enforced only through userIdValid.
		userIdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		passwordInput = findViewById(R.id.edt_account_password);
		passwordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		PasswordFieldHelper.apply(passwordInput);
		// Capped at 16, the upper bound PasswordWatcher checks; its lower bound is 8.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		confirmPasswordInput = findViewById(R.id.edt_account_retype_password);
		confirmPasswordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		PasswordFieldHelper.apply(confirmPasswordInput);
		confirmPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		// setup for text watcher
		userIdInput.addTextWatcher(new UserIDWatcher());
		// Gaining focus does nothing unless the field is already in error, in which case its
		// stored tip is shown again. Losing focus runs validateUserId and shows the tip only if
		// that fails.
		userIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus && !userIdInput.getErrorState())
				{
					return;
				}
				else if (hasFocus || !validateUserId())
				{
					// show / update error tip
					tooltipLayout.showErrorTip(userIdInput, tooltipHelper.errorTips.get(userIdInput));
				}
			}
		});

		passwordInput.addTextWatcher(new PasswordWatcher());
		// Same focus rule as the user ID field, using validatePassword.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus && !passwordInput.getErrorState())
				{
					return;
				}
				else if (hasFocus || !validatePassword())
				{
					// show / update error tip
					tooltipLayout.showErrorTip(passwordInput, tooltipHelper.errorTips.get(passwordInput));
				}
			}
		});

		confirmPasswordInput.addTextWatcher(new PasswordConfirmWatcher());
		// Same focus rule again, using validateConfirmPassword.
		confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus && !confirmPasswordInput.getErrorState())
				{
					return;
				}
				else if (hasFocus || !validateConfirmPassword())
				{
					// show / update error tip
					tooltipLayout.showErrorTip(confirmPasswordInput, tooltipHelper.errorTips.get(confirmPasswordInput));
				}
			}
		});

		// Assigned after the watchers and focus listeners are attached; those listeners read
		// tooltipLayout and tooltipHelper only when they fire.
		tooltipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
		tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

		ei.I("regV2.state.createUserShown", null);
	}

	/**
	 * Reports back presses as not allowed on this screen.
	 */
	@Override
	public boolean allowsBackPress()
	{
		return false;
	}

	@Override
	public Dialog buildDialog(int id)
	{
		Dialog dialog;
		// Ids 3201 and 3203 both show the existing-user-ID message. 3204 shows the generic
		// message, cannot be cancelled, and its listener restarts card validation. Any other id
		// gets the generic message with OK.
		switch (id)
		{
			case 3201:
			case 3203:
				dialog = HoloDialog.createWithButtonRes(this, getString(R.string.create_user_error_existed_user_id), R.string.ok);
				break;

			case 3204:
				View.OnClickListener clickListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						RegistrationV2Manager.getInstance().startValidateCard(CreateUserActivity.this);
					}
				};
				dialog = HoloDialog.createWithListener(this, getString(R.string.create_user_generic_error_msg), clickListener);
				dialog.setCancelable(false);
				break;

			default:
				dialog = HoloDialog.createWithButtonRes(this, getString(R.string.create_user_generic_error_msg), R.string.ok);
				break;
		}
		return dialog;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate, so gateway events stop reaching this activity once
		// it is destroyed.
		gatewayManager.listeners.remove(this);
	}

	public class UserIDWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			userId = userIdInput.getText().toString();
			// A valid ID has 6 to 12 characters, starts with a letter and contains nothing
			// LptUtil.containsInvalidChars rejects. A 5-character ID fails on length, and one
			// starting with a digit fails the letter test. While typing, validateInput flags only
			// invalid characters, so length and letter errors appear through validateUserId on
			// blur or submit.
			userIdValid = !LptUtil.isNullOrEmpty(userId) && userId.length() >= 6 && userId.length() <= 12
					&& Character.isLetter(userId.charAt(0)) && !LptUtil.containsInvalidChars(userId);
			validateInput(CreateUserActivity.this, userIdInput, R.string.create_user_error_invalid_user_id);
			updateNextButton(CreateUserActivity.this);
		}
	}

	public class PasswordWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			password = passwordInput.getText().toString();
			passwordStrengthType = LptUtil.getPasswordStrength(password);

			// A valid password has 8 to 16 characters, no invalid characters, and a strength other
			// than 5 or 7. A 7-character password fails whatever its strength.
			passwordValid = !LptUtil.isNullOrEmpty(password)
					       && password.length() >= 8
					       && password.length() <= 16
					       && !LptUtil.containsInvalidChars(password)
					       && passwordStrengthType != 5
					       && passwordStrengthType != 7;
			// Editing the password can break or complete an earlier confirmation, so the match
			// flag is recomputed here as well.
			passwordsMatch = isPasswordConfirmed(CreateUserActivity.this);

			// The icon branch runs only when validateInput reports no invalid characters. The
			// value of e_2.j for the strength selects icon level 3 for 0, level 2 for 1 or 2,
			// level 1 for 4 to 6, and leaves the drawable unchanged for anything else, such as 3.
			if (!validateInput(CreateUserActivity.this, passwordInput, R.string.create_user_error_invalid_password))
			{
				final int resId;
				switch (e_2.j(passwordStrengthType))
				{
					case 0:
						resId = LptUtil.getPasswordStrengthIcon(3);
						break;

					case 1:
					case 2:
						resId = LptUtil.getPasswordStrengthIcon(2);
						break;

					case 4:
					case 5:
					case 6:
						resId = LptUtil.getPasswordStrengthIcon(1);
						break;

					default:
						resId = 0;
						break;
				}
				if (resId != 0)
				{
					passwordInput.setErrorDrawable(resId);
				}

				// Brings the confirm field's icon in line with the recomputed passwordsMatch.
				updateConfirmIcon(CreateUserActivity.this);
			}
			updateNextButton(CreateUserActivity.this);
		}
	}

	public class PasswordConfirmWatcher extends AfterTextChangedWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			confirmPassword = confirmPasswordInput.getText().toString();
			passwordsMatch = isPasswordConfirmed(CreateUserActivity.this);
			// When LptUtil.indexOfMismatch returns a non-negative index and the passwords do not
			// match, the mismatch tip is stored and shown and the field is put in error. Every
			// other case clears the error, hides the tip and refreshes the confirm icon.
			if (LptUtil.indexOfMismatch(confirmPassword, password) >= 0)
			{
				if (!passwordsMatch)
				{
					tooltipHelper.errorTips.put(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
					tooltipLayout.showErrorTip(confirmPasswordInput, R.string.create_user_error_invalid_confirm_password);
					confirmPasswordInput.setErrorState(true);
				}
				else
				{
					confirmPasswordInput.setErrorState(false);
					tooltipLayout.hide();
					updateConfirmIcon(CreateUserActivity.this);
				}
			}
			else
			{
				confirmPasswordInput.setErrorState(false);
				tooltipLayout.hide();
				updateConfirmIcon(CreateUserActivity.this);
			}
			updateNextButton(CreateUserActivity.this);
		}
	}

	/**
	 * Checks only emptiness and invalid characters, not length or format. An empty value clears
	 * the error and hides the tip. Invalid characters set the error state and store and show
	 * errorResId. Anything else clears the error. It returns true only in the invalid-character
	 * case.
	 */
	public static boolean validateInput(CreateUserActivity activity, ZenleRoTextInput textInput, int errorResId)
	{
		boolean hasError = false;
		String inputValue = textInput.getText().toString();
		if (LptUtil.isNullOrEmpty(inputValue))
		{
			textInput.setErrorState(false);
			activity.tooltipLayout.hide();
		}
		else
		{
			if (LptUtil.containsInvalidChars(inputValue))
			{
				hasError = true;
				textInput.setErrorState(true);
				activity.tooltipHelper.errorTips.put(textInput, errorResId);
				activity.tooltipLayout.showErrorTip(textInput, errorResId);
			}
			else
			{
				textInput.setErrorState(false);
				activity.tooltipLayout.hide();
			}
		}
		return hasError;
	}

	/**
	 * Next is enabled only while all three flags are true, so any edit that clears one disables it
	 * again.
	 */
	public static void updateNextButton(CreateUserActivity activity)
	{
		if (activity.userIdValid && activity.passwordValid && activity.passwordsMatch)
		{
			activity.nextButton.setEnabled(true);
		}
		else
		{
			activity.nextButton.setEnabled(false);
		}
	}

	/**
	 * Needs a valid password as well as equal text. A 5-character password typed identically in
	 * both fields is not confirmed, because it fails the 8-character minimum.
	 */
	public static boolean isPasswordConfirmed(CreateUserActivity activity)
	{
		return activity.passwordValid && activity.password.equals(activity.confirmPassword);
	}

	/**
	 * On a match the confirm field shows the green check and the keyboard is hidden; otherwise the
	 * field's error state is cleared.
	 */
	public static void updateConfirmIcon(CreateUserActivity activity)
	{
		if (activity.passwordsMatch)
		{
			activity.confirmPasswordInput.setErrorDrawable(R.drawable.ic_check_green);
			CoreServices.instance.engineKeyFactory.hideKeyboard(activity, activity.confirmPasswordInput);
		}
		else
		{
			activity.confirmPasswordInput.clearErrorState();
		}
	}
}
