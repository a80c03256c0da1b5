/*
 * Collects a postal address in five inputs and returns it either to the address-check (QAS) screen
 * or to the caller. Every field watcher marks the address edited and no longer standardized. A
 * separate zip watcher fills city and state from the local zip database when the first five digits
 * change, and it shows or hides the city row. The continue button checks the fields in a fixed
 * order and then calls continueWithAddress. That method either forwards to the QAS screen, waits
 * for its result, asks for password verification, or returns the address. onActivityResult refills
 * the fields and re-enters continueWithAddress. The zip database is opened in initializeAddress
 * and closed in onDestroy.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.settings.VerifyPasswordActivity;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ExpandLayoutAnimation;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.ZipCodeFormattingTextWatcher;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.provider.ZipCodeDbHelper;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class GARegistrationAddressActivity extends RegistrationBaseActivity {

	/**
	 * Read from the "address_registration" extra. When true, continueWithAddress forwards to QAS
	 * without waiting for a result, and an invalid state gets the unsupported-state message and
	 * dialog.
	 */
	boolean addressRegistration;
	/**
	 * Set by any field's watcher, which includes programmatic setText calls in setupAddress and
	 * lookupZipCode.
	 */
	boolean addressEdited;
	/**
	 * Only a RESULT_OK from the QAS request sets this to true. Any later text change clears it
	 * again.
	 */
	boolean addressStandardized;

	private View cityLayout;

	ZenleRoTextInput streetInput;
	private ZenleRoTextInput streetInput2;
	ZenleRoTextInput cityInput;
	ZenleRoTextInput stateInput;
	ZenleRoTextInput zipInput;

	TextView addressInfoText;
	private String street;
	private String street2;
	private String city;
	private String state;
	/**
	 * The last zip seen. The zip watcher compares its first five characters with the new text to
	 * decide whether a lookup is needed. setupAddress assigns it before setting the zip text, so
	 * the watcher sees a non-null value.
	 */
	String zip;

	private ZipCodeDbHelper zipCodeDbHelper;
	RegistrationDataManager dataManager;

	private boolean addressValidate;
	private boolean passwordVerification;

	/**
	 * Taken when the activity is constructed. It is the start point for the completion time logged
	 * in continueWithAddress.
	 */
	private long startTime = System.currentTimeMillis();
	private boolean passwordVerified = false;

	private static final int CONTINUE_BUTTON = StringRes.continue_str;


	// Accepts the input as soon as one character is a digit or a dash
	private InputFilter zipFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
		                           Spanned dest, int dstart, int dend) {
			// Returning null keeps the inserted text unchanged, and "" drops all of it. So typing
			// "a" is rejected, but pasting "a1" is kept whole because it contains one digit.
			for (int i = start; i < end; i++) {
				if (Character.isDigit(source.charAt(i))
						|| (source.charAt(i) == '-')) {
					return null;
				}
			}
			return "";
		}
	};

	// Accepts the input as soon as one character is a letter other than pi
	private InputFilter stateFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
		                           Spanned dest, int dstart, int dend) {
			// Together with the LengthFilter(2) added below, this caps the state at two
			// characters.
			for (int i = start; i < end; i++) {
				if (Character.isLetter(source.charAt(i))
						&& (source.charAt(i) != '\u03c0')) {
					return null;
				}
			}
			return "";
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!addressRegistration) {
			setTimeout(-1);
		}

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_ga_registration_address);

		Intent intent = getIntent();
		// Absent extras give false here, and registration_address_verify becomes the default
		// title.
		addressRegistration = intent.getBooleanExtra("address_registration", false);
		int screenTitle = intent.getIntExtra("address_screen_title", StringRes.registration_address_verify);

		titleBar.configure(screenTitle, CONTINUE_BUTTON, !addressRegistration);

		initializeAddress(intent, savedInstanceState);
	}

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
	public void onDestroy () {
		super.onDestroy();
		zipCodeDbHelper.close();
	}

	private void initializeAddress(final Intent intent, Bundle savedInstanceState) {

		// Both flags default to false. "password_verification" gates the password step, and
		// "address_validate" enables the QAS round trip for edited addresses.
		passwordVerification = intent.getBooleanExtra("password_verification", false);
		addressValidate = intent.getBooleanExtra("address_validate", false);
		zipCodeDbHelper = CoreServices.instance.zipCodeDbHelper;
		// Opened here and closed in onDestroy. lookupZipCode relies on it being open.
		zipCodeDbHelper.open();

		dataManager = CoreServices.instance.registrationDataManager;

		cityLayout = findViewById(IdRes.layout_registration_city);
		// A business address changes the prompt and the zip hint. Otherwise the default prompt is
		// used only if the layout left the text empty.
		boolean addressBusiness = intent.getBooleanExtra("address_business", false);

		streetInput = (ZenleRoTextInput) findViewById(IdRes.edt_registration_street_address);
		streetInput2 = (ZenleRoTextInput) findViewById(IdRes.edt_registration_street_address_2);
		cityInput = (ZenleRoTextInput) findViewById(IdRes.edt_registration_city);
		stateInput = (ZenleRoTextInput) findViewById(IdRes.edt_registration_state);
		zipInput = (ZenleRoTextInput) findViewById(IdRes.edt_registration_zip);
		
		// This watcher and the four copies below differ only in which field they watch. Any
		// change, including programmatic setText, makes the address count as edited and
		// unstandardized, so in validate mode it goes through QAS again.
		streetInput.addTextWatcher(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

	
			}

			@Override
			public void afterTextChanged(Editable s) {
				addressStandardized = false;
				addressEdited = true;
			}
			
		});
		
		streetInput2.addTextWatcher(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

	
			}

			@Override
			public void afterTextChanged(Editable s) {
				addressStandardized = false;
				addressEdited = true;
			}
			
		});
		
		cityInput.addTextWatcher(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

	
			}

			@Override
			public void afterTextChanged(Editable s) {
				addressStandardized = false;
				addressEdited = true;
			}
			
		});
		
		stateInput.addTextWatcher(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

	
			}

			@Override
			public void afterTextChanged(Editable s) {
				addressStandardized = false;
				addressEdited = true;
			}
			
		});
		
		zipInput.addTextWatcher(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

	
			}

			@Override
			public void afterTextChanged(Editable s) {
				addressStandardized = false;
				addressEdited = true;
			}
			
		});

		addressInfoText = (TextView) findViewById(IdRes.address_info_txt);
		if (addressBusiness) {
			addressInfoText.setText(StringRes.registration_address_business_prompt);
			zipInput.setHint(StringRes.payment_billing_zip_hint);
		} else if (LptUtil.isEmpty(addressInfoText.getText().toString())) {
			addressInfoText.setText(StringRes.registration_address_please_verify);
		}

		// Outside registration, the screen gets the main background and smaller grey info text.
		if (!addressRegistration) {
			findViewById(IdRes.layout_inside_bg).setBackgroundDrawable(null);
			findViewById(IdRes.layout_bg).setBackgroundResource(
					DrawableResources.a_background_main);

			addressInfoText.setTextAppearance(this,
					ResStyle.TextSmall_Grey);
		}

		// setFilters replaces any earlier filters, so the state field has exactly these two.
		stateInput.setFilters(new InputFilter[]{stateFilter,
				new InputFilter.LengthFilter(2)});

		zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher());
		zipInput.addTextWatcher(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String zipString = zipInput.getEditableText().toString();

				// Example: "30301-1234" gives "30301". If the stored zip also starts with "30301",
				// no lookup runs, but zip is updated to the full text and the city row is shown.
				// Text shorter than five characters, or an invalid five-digit prefix, hides the
				// row.
				if (zipString.length() >= 5) {

					String fiveDigitZip = zipString.substring(0, 5);

					if (LptUtil.isValidZip(fiveDigitZip)) { // Check if it's a valid 5 digit zip

						// A lookup is needed when the stored zip has fewer than five characters or
						// its first five differ from the new ones.
						boolean newZip = !(zip.length() >= 5 && fiveDigitZip
								.equals(zip.substring(0, 5)));
						zip = zipString;
						
						if (newZip) {
							lookupZipCode(fiveDigitZip);
						}

						showCityLayout();

						return;
					}
				}
				hideCityLayout();
			}
		});

		// configureInput sets capitalize-sentences and a length cap, and the next line overrides
		// the capitalization with cap-words. Street lines are capped at 35 characters and city at
		// 25.
		configureInput(streetInput, 35);
		streetInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		configureInput(streetInput2, 35);
		streetInput2.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		configureInput(cityInput, 25);
		cityInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		stateInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// The phone keypad offers digits and a dash. The filters allow up to 10 characters, which
		// fits a ZIP+4 such as "30301-1234".
		zipInput.setInputType(InputType.TYPE_CLASS_PHONE);
		zipInput.setFilters(new InputFilter[]{zipFilter,
				new InputFilter.LengthFilter(10)});

		titleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// -1 means no error. The checks run in order and the first failure wins: for
				// example, street "12" reports an invalid street even if the zip is also bad. The
				// street must have at least 3 characters.
				int alertText = -1;
				String street = streetInput.getEditableText().toString();
				String zip = zipInput.getEditableText().toString();
				String city = cityInput.getEditableText().toString();
				String state = stateInput.getEditableText().toString();

				if (!(street.length() > 2)) {
					alertText = StringRes.dialog_address_invalid_street;
				} else if (!LptUtil.isValidZip(zip)) {
					alertText = StringRes.dialog_address_invalid_zip;
				} else if (!(city.length() != 0)) {
					alertText = StringRes.dialog_address_invalid_city;
				} else if (!LptUtil.isValidState(state)) {
					if (addressRegistration) {
						alertText = StringRes.validation_unsupported_state_long;
					} else {
						alertText = StringRes.dialog_address_invalid_state;
					}
				}

				if (alertText == -1) {
					continueWithAddress();
				} else {
					addressInfoText.setText(alertText);
					
					// Only the unsupported-state case opens a dialog. Other errors appear only as
					// the info text.
					if (alertText == StringRes.validation_unsupported_state_long) {
						HoloDialog alert = new HoloDialog(
								GARegistrationAddressActivity.this);
						alert.setMessageRes(alertText);
						alert.setCancelable(false);
						alert.setIconRes(DrawableResources.ic_alert);
						alert.setNegativeButton(StringRes.dialog_exit_registration,
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Ends registration. The other button only dismisses the
										// dialog so the address can be edited.
										finishRegistration(dataManager, true);
									}
								});
						alert.setPositiveButton(StringRes.dialog_edit_address,
								LptUtil.dismissListener(alert));
						alert.show();
					}
				}
			}
		});

		setupAddress(intent);
	}

	@Override
	protected final Dialog createDialog(int id) {
		int dialogMessage;
		switch (id) {
			case 1:
				dialogMessage = StringRes.dialog_address_invalid_street;
				break;
			case 2:
				dialogMessage = StringRes.dialog_address_invalid_city;
				break;
			case 3:
				dialogMessage = StringRes.dialog_address_invalid_state;
				break;
			case 4:
				dialogMessage = StringRes.dialog_address_invalid_zip;
				break;
			default:
				return null;
		}

		HoloDialog alert = new HoloDialog(this);
		alert.setMessageRes(dialogMessage);
		alert.setCancelable(false);
		alert.setIconRes(DrawableResources.ic_alert);
		alert.setPositiveButton(StringRes.okay, LptUtil.dismissListener(alert));

		return alert;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Request 1 is the QAS screen. setupAddress runs first because its setText calls fire
			// the watchers, which clear addressStandardized. Setting it to true afterwards is what
			// lets continueWithAddress skip QAS on the re-entry.
			case 1:
				if (resultCode == RESULT_OK) {
					setupAddress(data);
					addressStandardized = true;
					continueWithAddress();
				}
				else {
					// When the result is not OK, the returned address, if any, is still shown but
					// stays unstandardized, so the next continue goes to QAS again. A null intent
					// is only logged.
					setupAddress(data);
					addressStandardized = false;
				}

				break;
			// Request 2 is password verification. Success sets passwordVerified, so re-entering
			// continueWithAddress skips the password branch and returns the address.
			case 2:
				// Password verification
				if (resultCode != RESULT_OK) {
					passwordVerified = false;
				}
				else {
					
					passwordVerified = true;
					continueWithAddress();
					
				}
		}
	}

	private void setupAddress(final Intent intent) {
		// With no intent, the fields keep their current values and only a warning is logged.
		if (intent == null) {
			Logging.warn("No data to set in setupAddress!");
			FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_SETUP_ADDRESS_WITHOUT_INTENT,
									"No data to set in setupAddress!");
			return;
		}

		street = intent.getStringExtra("address_street");
		street2 = intent.getStringExtra("address_street_2");
		city = intent.getStringExtra("address_city");
		state = intent.getStringExtra("address_state");
		zip = intent.getStringExtra("address_zip");

		// Missing extras become "", so the equals checks below never see null.
		street = LptUtil.defaultIfNull(street, "");
		street2 = LptUtil.defaultIfNull(street2, "");
		city = LptUtil.defaultIfNull(city, "");
		state = LptUtil.defaultIfNull(state, "");
		zip = LptUtil.defaultIfNull(zip, "");

		zipInput.setText(zip);
		streetInput.setText(street);
		streetInput2.setText(street2);
		cityInput.setText(city);
		stateInput.setText(state);

		// The lookup runs only when both city and state are empty, so a city and state that came
		// with the intent are never overwritten.
		if (city.equals("") && state.equals("") && !zip.equals("")) {
			lookupZipCode(zip);
		}

		// The city row appears whenever some zip is present, without checking that zip here.
		if (zip.equals(""))
			hideCityLayout();
		else
			showCityLayout();

		// Focus goes to the first empty field among street, second street line and zip, and stays
		// put when all three are filled.
		if (street.equals("")) {
			streetInput.requestFocus();
		} else if (street2.equals("")) {
			streetInput2.requestFocus();
		} else if (zip.equals("")) {
			zipInput.requestFocus();
		}
	}

	private void lookupZipCode(String zipCode) {

		// A 10-character ZIP+4 is cut to its five-digit prefix, for example "30301-1234" becomes
		// "30301". Other lengths are looked up as given.
		if (zipCode.length() == 10) {
			zipCode = zipCode.substring(0, 5);
		}
		
		city = LptUtil.formatCityName(zipCodeDbHelper.getCity(zipCode));
		state = zipCodeDbHelper.getState(zipCode);

		// An unknown zip still overwrites the city and state inputs with whatever the database
		// returned. Only the logged event differs.
		if (city.length() == 0 || state.length() == 0) {
			FlurryManager.logEvent("Address Standardization: Zip Code UnRecognized");
		}
		else {
			FlurryManager.logEvent("Address Standardization: Zip Code Recognized");
		}

		cityInput.setText(city);
		stateInput.setText(state);
	}

	final void continueWithAddress() {

		// The current input text, not the fields set by earlier lookups, is what gets forwarded or
		// returned.
		street = streetInput.getText().toString();
		street2 = streetInput2.getText().toString();
		city = cityInput.getText().toString();
		state = stateInput.getText().toString();
		zip = zipInput.getText().toString();

		if (addressRegistration) {
			// In registration mode, the address goes to QAS flagged as registration, and this
			// screen finishes without waiting for a result.
			Intent intent = new Intent(GARegistrationAddressActivity.this, GARegistrationQASActivity.class);
			intent.putExtra("address_street", street);
			intent.putExtra("address_street_2", street2);
			intent.putExtra("address_city", city);
			intent.putExtra("address_state", state);
			intent.putExtra("address_zip", zip);
			intent.putExtra("address_registration", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finishRegistration(null, false);
		} else if (addressValidate && addressEdited && !addressStandardized) {
			Intent intent = new Intent(GARegistrationAddressActivity.this,
					GARegistrationQASActivity.class);
			intent.putExtra("address_street", street);
			intent.putExtra("address_street_2", street2);
			intent.putExtra("address_city", city);
			intent.putExtra("address_state", state);
			intent.putExtra("address_zip", zip);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		} else {
			// Logs the time since construction once the address is accepted, before the optional
			// password step.
			FlurryManager.logEventWithParams("Address Standardization: Done",
											FlurryManager.singletonMap("Address Standardization: Completion Time",FlurryManager.formatElapsedTime(startTime))
											);
			// The password screen opens as request 2 only when verification was requested and has
			// not yet succeeded.
			if (passwordVerification && !passwordVerified) {
				
				Intent intent = new Intent(GARegistrationAddressActivity.this, VerifyPasswordActivity.class);
				intent.putExtra("code_msg", getString(StringRes.settings_general_password_msg));

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 2);
			} else {
				// The address goes back to the caller with RESULT_OK under the same extra keys
				// that setupAddress reads.
				Intent data = new Intent();
				data.putExtra("address_street", street);
				data.putExtra("address_street_2", street2);
				data.putExtra("address_city", city);
				data.putExtra("address_state", state);
				data.putExtra("address_zip", zip);
				setResult(RESULT_OK, data);
	
				finishRegistration(null, false);
			}
		}
	}

	/**
	 * Replaces all existing filters with a single length cap.
	 */
	private static void configureInput(final ZenleRoTextInput edt, final int length) {
		edt.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(length);
		edt.setFilters(new InputFilter[]{filter});
	}

	/**
	 * Does nothing when the row is already visible. Otherwise it cancels any running animation and
	 * expands the row, passing 200 where the hide path passes 100.
	 */
	final void showCityLayout() {
		if (cityLayout.getVisibility() != View.VISIBLE) {
			cityLayout.clearAnimation();
			ExpandLayoutAnimation expandLayoutAnimation = new ExpandLayoutAnimation(
					cityLayout, 200, true); // true means entry
			cityLayout.startAnimation(expandLayoutAnimation);
		}
	}

	final void hideCityLayout() {
		// Does nothing when the row is already gone. Otherwise it cancels any running animation
		// before collapsing the row.
		if (cityLayout.getVisibility() != View.GONE) {
			cityLayout.clearAnimation();
			ExpandLayoutAnimation expandLayoutAnimation = new ExpandLayoutAnimation(
					cityLayout, 100, false); // false means exit
			cityLayout.startAnimation(expandLayoutAnimation);
		}
	}

}
