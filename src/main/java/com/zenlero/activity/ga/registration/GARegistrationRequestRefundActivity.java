/*
 * Collects a name, phone number and mailing address for a refund of the registration amount,
 * validates them and sends one refund request through the shared registration data manager.
 * onCreate sets up every input with filters, formatting watchers and tooltips. The ZIP watcher
 * looks up city and state in the local ZIP database and shows the city section, and the first-name
 * watcher shows the last-name field. Submit validates, shows a progress dialog and sends the
 * request; onServiceResult later hides it and opens a success or failure dialog, whose button ends
 * registration and restarts from the root activity. The manager listener and the database are
 * taken in onCreate and released in onDestroy.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.RegistrationRequestRefundRequest;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ExpandLayoutAnimation;
import com.zenlero.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.extension.ToolTipLayoutHelper;
import com.zenlero.extension.ZipCodeFormattingTextWatcher;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.provider.ZipCodeDbHelper;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil.PhoneCharFilter;
import com.zenlero.util.LptUtil;

/**
 * Implements the service listener so the refund reply arrives in onServiceResult.
 */
public class GARegistrationRequestRefundActivity extends RegistrationBaseActivity implements ILptServiceListener {

	private TextView promptView;
	ZenleRoTextInput firstNameInput;
	ZenleRoTextInput lastNameInput;
	ZenleRoTextInput phoneInput;
	LinearLayout cityLayout;
	ZenleRoTextInput streetLine1Input;
	ZenleRoTextInput streetLine2Input;
	ZenleRoTextInput cityInput;
	ZenleRoTextInput stateInput;
	ZenleRoTextInput zipCodeInput;
	ZenleRoTextInput reasonInput;
	ZipCodeDbHelper zipCodeDb;
	ToolTipLayout toolTipLayout;
	ToolTipLayoutHelper toolTipHelper;
	RegistrationDataManager registrationDataManager;

	/**
	 * Watches the first-name field and shows or collapses the last-name field to match.
	 */
	private HideLastNameWatcher hideLastNameWatcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_registration_request_refund);

		registrationDataManager = CoreServices.instance.registrationDataManager;
		// Registered here and removed in onDestroy; the two calls must stay paired so the manager
		// holds no listener after this screen is gone.
		registrationDataManager.addListener(this);

		zipCodeDb = CoreServices.instance.zipCodeDbHelper;

		// Must be open before any ZIP text arrives, because ZipWatcher queries it on each
		// recognized ZIP change; it is closed in onDestroy.
		zipCodeDb.openDatabase();

		hideLastNameWatcher = new HideLastNameWatcher(this);
		
		// The reason field is shown only when the manager's submitted flag is set; when it is
		// hidden, reasonInput is still read at submit and its text is sent as Comments.
		if (!registrationDataManager.submitted) {
			findViewById(IdRes.reason_layout).setVisibility(View.GONE);
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		
		titleBar.setTitleAndRightButton(StringRes.registration_request_refund, StringRes.submit, false);
		titleBar.setRightButtonClickListener(submitListener);

		promptView = (TextView) findViewById(IdRes.txt_request_refund_prompt);

		toolTipLayout = (ToolTipLayout) findViewById(IdRes.registration_tooltip_layout);
		toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);

		firstNameInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_first_name);
		lastNameInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_last_name);
		phoneInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_phone);
		cityLayout = (LinearLayout) findViewById(IdRes.layout_request_refund_city);
		streetLine1Input = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_street_line_1);
		streetLine2Input = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_street_line_2);
		cityInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_city);
		stateInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_state);
		zipCodeInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_zip_code);
		reasonInput = (ZenleRoTextInput) findViewById(IdRes.edt_request_refund_reason);


		firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// This watcher drives the last-name field's visibility and the first-name label.
		firstNameInput.addTextWatcher(hideLastNameWatcher);


		// Phone number
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.addTextWatcher(new ZenleRoPhoneNumberFormattingTextWatcher());
		// Only characters accepted by PhoneCharFilter get in, and the field holds at most 14
		// characters.
		phoneInput.setFilters(new InputFilter[] { new PhoneCharFilter(), new InputFilter.LengthFilter(14) });

		// State
		stateInput.setFilters(new InputFilter[] { noLetterFilter, new LengthFilter(2) });

		// Street line 1
		configureAddressInput(streetLine1Input, 35);
		streetLine1Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// Street line 2
		configureAddressInput(streetLine2Input, 35);
		streetLine2Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// City
		configureAddressInput(cityInput, 25);
		cityInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// State

		stateInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// Zip code
		zipCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// noDigitFilter keeps a chunk only if it has a digit or a hyphen; ten characters is enough
		// for a ZIP+4 form such as 12345-6789.
		zipCodeInput.setFilters(new InputFilter[] { noDigitFilter, new LengthFilter(10) });
		zipCodeInput.addTextWatcher(new ZipCodeFormattingTextWatcher());
		// ZipWatcher reads the text from zipCodeInput itself rather than from the Editable it is
		// given.
		zipCodeInput.addTextWatcher(new ZipWatcher(this));

		// Tool tip helper
		toolTipHelper.normalTips.put(phoneInput, StringRes.hint_available_phone);

		toolTipHelper.errorTips.put(firstNameInput, StringRes.validation_first_name_required);
		toolTipHelper.errorTips.put(lastNameInput, StringRes.validation_last_name_required);
		toolTipHelper.errorTips.put(phoneInput, StringRes.hint_available_phone);
		toolTipHelper.errorTips.put(streetLine1Input, StringRes.dialog_address_invalid_street);
		toolTipHelper.errorTips.put(cityInput, StringRes.dialog_address_invalid_city);
		toolTipHelper.errorTips.put(stateInput, StringRes.dialog_address_invalid_state);
		toolTipHelper.errorTips.put(zipCodeInput, StringRes.dialog_address_invalid_zip);

		toolTipHelper.attachFocusListener(firstNameInput, null);
		toolTipHelper.attachFocusListener(lastNameInput, null);
		toolTipHelper.attachFocusListener(phoneInput, null);
		toolTipHelper.attachFocusListener(streetLine1Input, null);
		toolTipHelper.attachFocusListener(cityInput, null);
		toolTipHelper.attachFocusListener(stateInput, null);
		toolTipHelper.attachFocusListener(zipCodeInput, null);

		toolTipHelper.attachTextWatcher(firstNameInput);
		toolTipHelper.attachTextWatcher(lastNameInput);
		toolTipHelper.attachTextWatcher(phoneInput);
		toolTipHelper.attachTextWatcher(streetLine1Input);
		toolTipHelper.attachTextWatcher(cityInput);
		toolTipHelper.attachTextWatcher(stateInput);
		toolTipHelper.attachTextWatcher(zipCodeInput);

		// The stored amount is converted to pennies, formatted, and inserted into the prompt text.
		String amountText = LptUtil.formatAmount(registrationDataManager.amount.toPennies());
		String msg = getString(StringRes.registration_request_refund_prompt, amountText);
		promptView.setText(msg);

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(GARegistrationRequestRefundActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(GARegistrationRequestRefundActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		registrationDataManager.removeListener(this);
		zipCodeDb.close();
	}

	@Override
	public final void onServiceResult(final int messageType, final int resultCode, Object data) {
		// Moves the work to the UI thread, so the dialog calls run there whatever thread delivers
		// the result.
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				switch (messageType) {
				// Only message 11 with result 40 or 41 hides the progress dialog; any other result
				// leaves it on screen.
				case 11: // refund request
					switch (resultCode) {
					case 40: // success
						hideProgressDialog();
						// The ids 0 and 1 match the cases handled in createDialog.
						presentDialog(0);
						break;
					case 41: // verification failed
						hideProgressDialog();
						presentDialog(1);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		});

	}

	private OnClickListener submitListener = (new OnClickListener() {
		public final void onClick(View v) {

			// Every failing field is put in error state, but errorInput keeps only the first
			// failure in check order: first name, last name, street, city, state, ZIP, phone.
			boolean needScroll = false;
			ZenleRoTextInput errorInput = null;

			// Collect information
			String firstName = firstNameInput.getText().toString();
			String lastName = lastNameInput.getText().toString();
			String phone = phoneInput.getText().toString();

			if (LptUtil.isEmpty(firstName)) {
				// No first name
				firstNameInput.setErrorState(true);
				errorInput = firstNameInput;
				needScroll = true;
			}

			if (LptUtil.isEmpty(lastName)) {
				// No last name
				lastNameInput.setErrorState(true);
				if (errorInput == null) {
					errorInput = lastNameInput;
				}
				needScroll = true;
			}

			boolean isAddressInputValid = streetLine1Input.getEditableText().toString().length() > 2;
			if (!isAddressInputValid) {
				streetLine1Input.setErrorState(true);
				if (errorInput == null) {
					errorInput = streetLine1Input;
				}
				needScroll = true;
			}

			isAddressInputValid = cityInput.getEditableText().toString().length() != 0;
			if (!isAddressInputValid) {
				cityInput.setErrorState(true);
				if (errorInput == null) {
					errorInput = cityInput;
				}
				needScroll = true;
			}

			// LptUtil decides whether the state and ZIP texts are valid.
			isAddressInputValid = LptUtil.isValidState(stateInput.getEditableText().toString());
			if (!isAddressInputValid) {
				stateInput.setErrorState(true);
				if (errorInput == null) {
					errorInput = stateInput;
				}
				needScroll = true;
			}

			isAddressInputValid = LptUtil.isValidZipCode(zipCodeInput.getEditableText().toString());
			if (!isAddressInputValid) {
				zipCodeInput.setErrorState(true);
				if (errorInput == null) {
					errorInput = zipCodeInput;
				}
				needScroll = true;
			}

			if (!LptUtil.isValidPhoneNumber(phone)) {
				// Invalid phone number
				phoneInput.setErrorState(true);
				if (errorInput == null) {
					errorInput = phoneInput;
				}
				needScroll = true;
			}

			if (needScroll) {
				// Show tool tip
				if (errorInput != null) {
					errorInput.scrollIntoView();

					if (toolTipHelper.errorTips.containsKey(errorInput)) {
						toolTipLayout.showErrorTip(errorInput, toolTipHelper.errorTips.get(errorInput));
					} else {
						toolTipLayout.hideToolTip();
					}
				}
			} else {

				// The progress dialog stays up until onServiceResult hides it.
				showProgressDialog(StringRes.dialog_registration_request_fund_msg);

				// Get all values to be submitted
				String streetLine1 = streetLine1Input.getText().toString();
				String streetLine2 = streetLine2Input.getText().toString();
				String city = cityInput.getText().toString();
				String state = stateInput.getText().toString();
				String zipCode = zipCodeInput.getText().toString();
				String comment = reasonInput.getText().toString();

				// The request is filled from the values read above; RefundReason is always "0" and
				// Comments comes from the reason field.
				RegistrationRequestRefundRequest request = new RegistrationRequestRefundRequest();
				request.FirstName = firstName;
				request.LastName = lastName;
				request.Address1 = streetLine1;
				request.Address2 = streetLine2;
				request.City = city;
				request.State = state;
				request.ZipCode = zipCode;
				request.RefundReason = "0";
				request.Comments = comment;
				registrationDataManager.requestRefund(GARegistrationRequestRefundActivity.this, request);
				// reset runs right after the request call, after the request object has been
				// filled, so its fields are already set from the local strings.
				registrationDataManager.reset();
			}
		}
	});

	/**
	 * Applies sentence capitalization and a maximum length; the street lines use 35 and the city
	 * uses 25.
	 */
	private static void configureAddressInput(ZenleRoTextInput input, int length) {
		input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setFilters(new InputFilter[] { new LengthFilter(length) });

	}

	/**
	 * Returning null keeps the chunk as typed and returning "" drops all of it, so a chunk
	 * survives only if at least one of its characters is a letter. A deletion has an empty source,
	 * so "" changes nothing and deletions still go through.
	 */
	private InputFilter noLetterFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				// This one character does not count as a letter, even when isLetter is true for
				// it.
				if (java.lang.Character.isLetter(source.charAt(i)) && (source.charAt(i) != '\u03c0')) {
					return null;
				}
			}
			return "";
		}

	};

	/**
	 * Keeps a whole chunk when any of its characters is a digit or '-', and drops it otherwise;
	 * deletions pass for the same reason as in noLetterFilter.
	 */
	private InputFilter noDigitFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (java.lang.Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
					return null;
				}
			}
			return "";
		}

	};

	/**
	 * Both dialogs share one button listener, which finishes registration and restarts the app
	 * from the root activity; any other id returns null.
	 */
	@Override
	protected final Dialog createDialog(int dialogId) {

		OnClickListener listener = new OnClickListener() {
			@Override
			public final void onClick(View v) {
				finishRegistration(registrationDataManager, true);

				RootActivity.restart(GARegistrationRequestRefundActivity.this);
			}
		};

		HoloDialog dialog = null;
		switch (dialogId) {
		case 0: // success
			dialog = HoloDialog.showMediumSuccess(this, StringRes.dialog_registration_request_refund_submitted, StringRes.registration_request_refund_sucess, listener);
			break;
		case 1: // failure
			dialog = HoloDialog.showMediumAlert(this, StringRes.dialog_registration_request_refund_failed, StringRes.registration_request_refund_verification_failed, listener);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;

	}

	/**
	 * After each ZIP edit, fills in city and state from the database when the first five
	 * characters form a new valid ZIP, and shows or collapses the city section.
	 */
	static final class ZipWatcher extends AfterTextChangedWatcher {

		private ZipWatcher(GARegistrationRequestRefundActivity activity) {
			this.activity = activity;
		}

		final GARegistrationRequestRefundActivity activity;
		/**
		 * Holds the last valid ZIP text; it starts empty, so the first valid ZIP always counts as
		 * a change.
		 */
		private String lastZip = "";

		@Override
		public final void afterTextChanged(Editable s) {

			// Collect all information about the ZIP code
			String zipCodeText = activity.zipCodeInput.getEditableText().toString();
			boolean isValidZip = false;
			boolean isZipChanged = false;
			boolean isZipUnRecognized = false;

			// Only the first five characters are validated, so "12345-6789" is checked as "12345".
			if (zipCodeText.length() >= 5) {

				// Trim the zip code
				String realZipCode = zipCodeText.substring(0, 5);

				// Validate the code
				isValidZip = LptUtil.isValidZipCode(realZipCode);

				if (isValidZip) {

					// With lastZip "12345" and new text "12345-6789", the first five match, so
					// nothing is looked up and city or state edits made by hand are kept. Shorter
					// or invalid text never updates lastZip, so deleting back to "1234" and
					// retyping "12345" also skips the lookup.
					isZipChanged = !(lastZip.length() >= 5 && realZipCode.equals(lastZip.substring(0, 5)));
					lastZip = zipCodeText;

					if (isZipChanged) {

						if (realZipCode.length() == 10) {
							realZipCode = realZipCode.substring(0, 5);
						}

						// Query the database
						String city = activity.zipCodeDb.getCity(realZipCode);

						city = LptUtil.formatCityName(city);
						String state = activity.zipCodeDb.getState(realZipCode);

						// An empty city or state marks the ZIP as unrecognized, but the results
						// are still written to the city and state fields below.
						if (city.length() == 0 || state.length() == 0) {
							isZipUnRecognized = true;
						}

						if (isZipUnRecognized) {
							FlurryManager.logEvent("Address Standardization: Zip Code UnRecognized");
						} else {
							FlurryManager.logEvent("Address Standardization: Zip Code Recognized");
						}

						// Update the text views; the user might have typed them in manually.
						activity.cityInput.setText(city);

						activity.stateInput.setText(state);
					}

					// Display the UI
					if (activity.cityLayout.getVisibility() != View.VISIBLE) {
						activity.cityLayout.clearAnimation();
						activity.cityLayout.startAnimation(new ExpandLayoutAnimation(activity.cityLayout, 200, true));
					}

					// Returning here keeps the collapse code below from running for a valid ZIP.
					return;
				}
			}

			// Display the UI
			if (activity.cityLayout.getVisibility() == View.GONE) {
				return;
			} else {
				activity.cityLayout.clearAnimation();
				activity.cityLayout.startAnimation(new ExpandLayoutAnimation(activity.cityLayout, 100, false));
			}

		}

	};

	/**
	 * Shows the last-name field as soon as the first name has text, and collapses it only when
	 * both name fields are empty.
	 */
	static final class HideLastNameWatcher extends AfterTextChangedWatcher {

		private HideLastNameWatcher(GARegistrationRequestRefundActivity activity) {
			this.activity = activity;
		}

		final GARegistrationRequestRefundActivity activity;

		@Override
		public final void afterTextChanged(Editable editable) {

			Editable lastNameEditable = activity.lastNameInput.getText();
			if (editable.length() > 0) {

				if (activity.lastNameInput.getVisibility() != View.VISIBLE) {
					activity.lastNameInput.clearAnimation();
					activity.lastNameInput.startAnimation(new ExpandLayoutAnimation(activity.lastNameInput, 200, true));
				}

				activity.firstNameInput.setLabel("FIRST");
				activity.firstNameInput.setHint(StringRes.hint_first_name);
			}
			// Collapse last name section
			else if (lastNameEditable.length() == 0) {
				activity.firstNameInput.setLabel("NAME");
				activity.firstNameInput.setHint(StringRes.hint_name);

				if (activity.lastNameInput.getVisibility() != View.GONE) {
					activity.lastNameInput.clearAnimation();
					activity.lastNameInput.startAnimation(new ExpandLayoutAnimation(activity.lastNameInput, 100, false));
				}
			}
		}

	};

}
