/*
 * Runs the login-info step of registration. The user enters a password twice, picks a security
 * question and types its answer, and, unless registrationDataManager.skipAtmPin is set, enters a
 * four-digit ATM PIN twice. Text watchers refresh the entered values and the validity flags on
 * every keystroke. The title bar's right button rechecks everything, marks the failing inputs and
 * focuses the first one. When all checks pass, the values go into registrationDataManager and the
 * flow either opens the personal-info step or resubmits directly after a failed submit.
 * Question-fetch and submit results come back through onServiceResult, which gets them because
 * onCreate registers the activity with both managers.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.zenlero.res.DrawableResources;
import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.data.gdc.RegistrationSubmitRequest;
import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ZenleRoDialogInput;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.extension.ToolTipLayoutHelper;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil.DigitFilter;
import com.zenlero.util.LptUtil;
import com.zenlero.util.RegistrationCommonUtil;
import com.zenlero.util.RegistrationCommonUtil.StopTimerListener;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.RegistrationSubmitResponse;
import com.zenlero.network.user.packets.GetAllSecurityQuestionsPacket;
import com.zenlero.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registration step that collects the login info.
 */
public class GARegistrationLoginInfoActivity extends RegistrationBaseActivity implements ILptServiceListener {

  /**
   * Both managers come from CoreServices in onCreate, where this activity registers as their
   * listener; onDestroy removes it again.
   */
  UserDataManager userDataManager;
  RegistrationDataManager registrationDataManager;

  /**
   * These are bound in setupViews, which runs on every onResume. The question field is cast to
   * ZenleRoDialogInput there and opens the question picker when clicked.
   */
  ZenleRoTextInput securityQuestionInput ;
  ZenleRoTextInput securityAnswerInput  ;
	ZenleRoTextInput passwordInput  ;
	ZenleRoTextInput retypePasswordInput  ;
	/**
	 * The two PIN inputs stay unbound when skipAtmPin is set, and every use of them in this class
	 * sits inside a not-skipped check.
	 */
	ZenleRoTextInput atmPinInput ;
	ZenleRoTextInput atmPinConfirmInput ;
	/**
	 * This is filled from GetAllSecurityQuestionsPacket.cache, either on click or after a
	 * successful fetch. The picker's row index maps straight into this list.
	 */
	ArrayList<SecurityQuestionFields> securityQuestions = new ArrayList<SecurityQuestionFields>();


  /**
   * These mirror the input texts and are refreshed by the text watchers. The button validation
   * reads these strings rather than the views.
   */
  String password = "";
  String retypedPassword = "";
  LptUtil.PasswordStrengthType passwordStrength = LptUtil.PasswordStrengthType.EMPTY;

  String atmPin = "";
  String atmPinConfirm = "";

  private PasswordWatcher passwordWatcher = null;
  private PasswordConfirmWatcher passwordConfirmWatcher = null;

  /**
   * The watchers write these derived flags. passwordValid comes from the strength. passwordsMatch
   * is true only for a valid password equal to the retype. atmPinValid is true only when the
   * length, blacklist and confirmation checks all pass. questionDialogShown keeps a second picker
   * from opening, and submitFailed comes from the launching intent.
   */
  boolean passwordValid = false;
  boolean passwordsMatch = false;
  boolean questionDialogShown = false;
  boolean atmPinValid = false;
  boolean submitFailed = false;


  /**
   * The helper holds normal and error tip maps keyed by input view; validation writes its error
   * tips into errorTips.
   */
  ToolTipLayoutHelper toolTipHelper;

  /**
   * This is set when the instance is constructed, so the time-to-completion event measures from
   * construction to the successful continue tap.
   */
  long startTimeMillis = System.currentTimeMillis();

  /** The tooltip host. */
	private ToolTipLayout tooltipLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_ga_registration_login_info);

    // This is true when the step is reopened after a failed registration submit. It makes the
    // right button read Submit, marks the first PIN field with a policy error, and sends a valid
    // tap straight to submitRegistration.
    submitFailed = getIntent().getBooleanExtra("registration_submit_failed", false);

    userDataManager = CoreServices.instance.userDataManager;
    userDataManager.addListener(this);

    registrationDataManager = CoreServices.instance.registrationDataManager;
    registrationDataManager.addListener(this);

    // timeoutListener is a field initializer, so it is already set by the time onCreate runs. When
    // the countdown finishes, the user is sent to start over.
    this.countDownListener = timeoutListener;
  }

  @Override
  public void onResume() {
    super.onResume();
    // setupViews runs on each resume, so the helper, watchers and listeners are built again every
    // time the activity returns to the foreground.
    setupViews();
  }

  @Override
  public void onStart() {
    super.onStart();
    FlurryManager.startSession(this);
    FlurryManager.logEvent("Registration (Login Info): Start");
  }

  @Override
  public void onStop() {
    super.onStop();
    // This closes the analytics session opened in onStart.
    FlurryManager.endSession(this);
  }

  /**
   * Called when the activity is finished and giving up the resources used.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This undoes the two registrations from onCreate so the managers stop calling back into this
    // activity.
    userDataManager.removeListener(this);
    registrationDataManager.removeListener(this);
  }

  @Override
  public final boolean requiresSession() {
    return false;
  }

  @Override
  public void onBackPressed() {
    FlurryManager.logEvent("Registration (Login Info): Cancel Pressed");
    FlurryManager.logEventWithParams("Registration: Finished", FlurryManager.buildParams("Cancel", "Login Info"));
    // The StopTimerListener lets the shared cancel-confirmation helper stop this activity's
    // registration countdown through cancelTimer.
    RegistrationCommonUtil.confirmCancelRegistration(this, new StopTimerListener(){
        @Override
        public void onStopTimer() {
          cancelTimer();
        }
      }
    );
  }

  @Override
  protected final Dialog createDialog(final int id) {
    LptProgressDialog d = null;
    // Only id 3, presented while security questions are being fetched, builds a progress dialog;
    // any other id returns null.
    switch (id) {
      // Loading the security questions
      case 3:
          d = LptProgressDialog.showDialog(this, "", getString(StringRes.dialog_loading_security_questions), true);
          break;
    }
    return d;
  }

  final private View.OnClickListener rightButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Every check runs on each tap, even after an earlier one fails, so all wrong inputs are
      // marked at once. Each failure appends its input to invalidInputs in check order.
      boolean isErroneous = false;
      ArrayList<ZenleRoTextInput> invalidInputs = new ArrayList<ZenleRoTextInput>();

      /**
       * Empty check for password.
       */
      if (LptUtil.isNullOrEmpty(password)) {
        isErroneous = true;
        invalidInputs.add(passwordInput);
        toolTipHelper.errorTips.put(passwordInput, StringRes.dialog_password_empty);
        passwordInput.setErrorState(true);

      }

      else {
        /**
         * Password strength check for password.
         */
        if (!passwordValid) {

          isErroneous = true;
          invalidInputs.add(passwordInput);
          toolTipHelper.errorTips.put(passwordInput, StringRes.dialog_password_invalid);
          passwordInput.setErrorState(true);
        }

        /**
         * Match check between password and retypePassword.
         */
        else {
          // The match is checked only for a non-empty, valid password, so at most one password
          // error shows. For example, a weak password flags the first field and never the retype
          // field.
          if (!passwordsMatch) {
            isErroneous = true;
            invalidInputs.add(retypePasswordInput);
            toolTipHelper.errorTips.put(retypePasswordInput, StringRes.dialog_password_not_match);
            retypePasswordInput.setErrorState(true);
          }
        }
      }

      /**
       * Empty check for choosing a security question.
       */
      if (securityQuestionInput.getInputText().length() == 0) {
        // The question and answer checks set only the error state and store no error tip.
        isErroneous = true;
        invalidInputs.add(securityQuestionInput);
        securityQuestionInput.setErrorState(true);
      }

      /**
       * Empty check for security answer.
       */
      if (LptUtil.isNullOrEmpty(securityAnswerInput.getText().toString())) {
        isErroneous = true;
        invalidInputs.add(securityAnswerInput);
        securityAnswerInput.setErrorState(true);

      }

      // ATM PIN only when it is not skipped
      if (!registrationDataManager.skipAtmPin) {
        /**
        * ATM Pin check for validity.
        */
        if (!atmPinValid) {

          // First check to see if it is the right length.
          if (!hasValidAtmPinLength()) {
            // These checks run only while atmPinValid is false and stop at the first failure. For
            // example, 123 fails length. 1234 has four digits but is in COMMON_PINS. 1357 with
            // confirmation 1375 fails only the match, which flags the confirm field instead of the
            // first one.
            isErroneous = true;
            invalidInputs.add(atmPinInput);
            atmPinInput.setErrorState(true);
            toolTipHelper.errorTips.put(atmPinInput, StringRes.dialog_atm_pin_length);
          }
          else {
            // Correct length - make sure that the PIN wasn't blacklisted
            if (!isAtmPinNotCommon()) {
              isErroneous = true;
              invalidInputs.add(atmPinInput);
              atmPinInput.setErrorState(true);
              toolTipHelper.errorTips.put(atmPinInput, StringRes.dialog_atm_pin_policy_violation);
            } else {
              // Good PIN length but did the confirmation not match?
              if (!atmPinsMatch()) {
                isErroneous = true;
                invalidInputs.add(atmPinConfirmInput);
                atmPinConfirmInput.setErrorState(true);
                toolTipHelper.errorTips.put(atmPinConfirmInput, StringRes.dialog_atm_pin_no_match);
              }
            }
          }
        }
      }


      if (isErroneous && invalidInputs.size() > 0) {
        // Focus goes to the first failed input in check order: password fields, then question,
        // answer and PIN.
        invalidInputs.get(0).requestInputFocus();
      }

      /**
       * The user can only attempt to continue registration if all checks are passed.
       */

      if (!isErroneous) {
        //We need to begin processing
        registrationDataManager.securityAnswer = securityAnswerInput.getText().toString();
        // The values are stored on the shared manager before either path runs. The PIN is written
        // only when the PIN section is in use.
        registrationDataManager.password = password;
        if (!registrationDataManager.skipAtmPin) {
          registrationDataManager.atmPin = atmPin;
        }

        if (submitFailed) {
          // After a failed submit, the step resubmits at once with both agreement flags set true.
          // The outcome arrives as op 11 in onServiceResult, which hides this progress dialog.
          showProgressDialog(StringRes.dialog_processing_msg);
          RegistrationSubmitRequest submitRequest = new RegistrationSubmitRequest();
          submitRequest.AgreedDepositAccount = true;
          submitRequest.AgreedESign = true;
          registrationDataManager.submitRegistration(GARegistrationLoginInfoActivity.this, submitRequest);
        } else {
          FlurryManager.logEventWithParams("Registration (Login Info): Continue", FlurryManager.getDeviceTypeParams());

          String timeTillCompletion = FlurryManager.formatElapsedTime(startTimeMillis);
          FlurryManager.logEventWithParams("Registration (Login Info): Time to Completion",
              FlurryManager.buildParams("Registration (Login Info): Time to Completion", timeTillCompletion));


          Intent personalIntent = new Intent(GARegistrationLoginInfoActivity.this, GARegistrationPersonalInfoActivity.class);
          // If a personal-info activity is already in the task, CLEAR_TOP clears the activities
          // above it instead of stacking another one on top.
          personalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(personalIntent);
          finishRegistration(null, false);
        }
      }
    }
  };


  /**
   * Binds the views and attaches the listeners, text watchers and tooltips.
   */
  final void setupViews() {

    // Setup the title bar.
    titleBar.setTitle(StringRes.title_login_info);

    // Setup the click listeners for the title bar.
    titleBar.setRightButtonClickListener(rightButtonListener);
    // After a failed submit the right button reads Submit, matching the direct resubmit in
    // rightButtonListener.
    if (submitFailed) {
      titleBar.setRightButtonText(StringRes.submit);
    }

		/**
		 * Init variables to components on the layout screen.
		 */
    tooltipLayout = (ToolTipLayout) findViewById(IdRes.registration_tooltip_layout);
    // A new helper is made on each call, so error tips stored in the previous helper's maps are no
    // longer used.
    toolTipHelper = new ToolTipLayoutHelper(tooltipLayout);

    passwordWatcher = new PasswordWatcher();
    passwordConfirmWatcher = new PasswordConfirmWatcher();

		securityQuestionInput = (ZenleRoDialogInput) findViewById(IdRes.registration_security_question_choose);
		securityAnswerInput = (ZenleRoTextInput) findViewById(IdRes.registration_security_question_answer);
		passwordInput  = (ZenleRoTextInput)findViewById(IdRes.edt_account_password);
    retypePasswordInput = (ZenleRoTextInput)findViewById(IdRes.edt_account_retype_password);

    // The password variation keeps the keyboard from showing plain text, and the transformation
    // method draws the typed characters as dots.
    passwordInput.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());

    retypePasswordInput.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    retypePasswordInput.setTransformationMethod(new PasswordTransformationMethod());

    passwordInput.addTextWatcher(passwordWatcher);
    retypePasswordInput.addTextWatcher(passwordConfirmWatcher);

    // ATM PIN
    if (registrationDataManager.skipAtmPin) {
      // With the PIN skipped, the whole PIN section is hidden and both PIN fields stay unbound.
      findViewById(IdRes.atm_pin_layout).setVisibility(View.GONE);
    } else {
      atmPinInput = (ZenleRoTextInput)findViewById(IdRes.registration_atm_pin);
      atmPinConfirmInput = (ZenleRoTextInput)findViewById(IdRes.registration_atm_pin_confirm);
      // Both PIN fields take at most four digits. AtmPinWatcher still strips any non-digit before
      // checking the length.
      atmPinInput.setFilters(new InputFilter[] { new DigitFilter(), new InputFilter.LengthFilter(4) });
      atmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
      atmPinInput.setTransformationMethod(new PasswordTransformationMethod());
      atmPinConfirmInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
      atmPinConfirmInput.setTransformationMethod(new PasswordTransformationMethod());
      atmPinConfirmInput.setFilters(new InputFilter[] { new DigitFilter(), new InputFilter.LengthFilter(4) });
      atmPinInput.addTextWatcher(new AtmPinWatcher());
      atmPinConfirmInput.addTextWatcher(new AtmPinConfirmWatcher());

      // These normal tips are set only inside the PIN branch, so when skipAtmPin is set the
      // password field gets no normal tip either.
      toolTipHelper.normalTips.put(passwordInput, StringRes.hint_password_tip);
      toolTipHelper.normalTips.put(atmPinInput, StringRes.hint_atm_pin);

      // Moving into the confirm field checks the first PIN early. A short PIN such as 12, or a
      // common one such as 1111, marks the first field with the matching error tip before the
      // confirmation is typed.
      toolTipHelper.attachFocusListener(atmPinConfirmInput, new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            if (!hasValidAtmPinLength()){
              atmPinInput.setErrorState(true);
              toolTipHelper.errorTips.put(atmPinInput, StringRes.dialog_atm_pin_length);
            } else {
              if (!isAtmPinNotCommon()) {
                atmPinInput.setErrorState(true);
                toolTipHelper.errorTips.put(atmPinInput, StringRes.dialog_atm_pin_policy_violation);
              }
            }
          }
        }
      });
      toolTipHelper.attachFocusListener(atmPinInput, null);
      toolTipHelper.attachTextWatcher(atmPinInput);
      toolTipHelper.attachTextWatcher(atmPinConfirmInput);

      //If the app was send back here due to a service error, indicate to the user what is wrong
      if (submitFailed && !registrationDataManager.skipAtmPin) {
        // A failed submit is shown to the user as a PIN policy violation on the first PIN field.
        atmPinInput.setErrorState(true);
        toolTipHelper.errorTips.put(atmPinInput, StringRes.dialog_atm_pin_policy_violation);
      }
    }

		securityAnswerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);



		// Attach some useful tips and formatters.

    toolTipHelper.attachFocusListener(passwordInput, new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The fill-in event is logged only when focus leaves the field with at least 8 characters;
        // shorter text logs nothing.
        if (!hasFocus && passwordInput.getText().length() >= 8) {
          FlurryManager.logEvent("Registration (Login Info): Password Filled In");
        }
      }
    });

		toolTipHelper.attachFocusListener(retypePasswordInput, null);

		toolTipHelper.attachFocusListener(securityQuestionInput, null);

		securityQuestionInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/**
				 * Retrieve the security question list.
				 */
				if(LptUtil.isEmptyList(securityQuestions)){
					// An empty list is refilled from the packet cache first. The network fetch
					// happens only when the cache is empty too, and its success reopens the picker
					// from onServiceResult.
					securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
				}

				/**
				 * If the list is empty, fetch the list.
				 */
				if(LptUtil.isEmptyList(securityQuestions)){
					// Loading the security questions
					presentDialog(3);
					// presentDialog(3) shows the loading dialog built in createDialog, and
					// onServiceResult hides it on both the success and the failure result.
					userDataManager.fetchSecurityQuestions(GARegistrationLoginInfoActivity.this);
				}
				else{
					/**
					 * If the list is present and question dialog is not show, show the question dialog.
					 */
					if(!questionDialogShown){
						// The flag is set before the dialog is built and cleared in onDismiss, so
						// repeated taps while a picker is open don't open more pickers.
						questionDialogShown = true;
						final int size = securityQuestions.size();
						final String[] dialogList = new String[size];
						for(int i = 0; i < size; i++){
							// Rows follow list order, so the index passed to the pick listener
							// selects the same SecurityQuestionFields entry.
							dialogList[i] = securityQuestions.get(i).Question();
						}
						HoloDialog questionDialog = new HoloDialog(GARegistrationLoginInfoActivity.this);
						questionDialog.setTitle(StringRes.title_choose_question);
						questionDialog.setPickList(dialogList, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								SecurityQuestionFields question = securityQuestions.get(which);
								securityQuestionInput.setText(question.Question());
								// The question ID and its text go onto the shared manager, and the
								// field shows the same text.
								registrationDataManager.securityQuestionId = question.QuestionID();
								registrationDataManager.securityQuestion = question.Question();

                FlurryManager.logEvent("Registration (Personal Info): Security Question Selected");

								dialog.dismiss();

							}});

						questionDialog.show();
						// When the picker is dismissed, the guard flag is cleared and the keyboard
						// opens on the answer field, ready for the answer.
						questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

							@Override
							public void onDismiss(DialogInterface dialog) {
								questionDialogShown = false;
								LptUtil.showKeyboard(securityAnswerInput.getEditText());
							}

						});
					}
				}
				
			}
			
		});

    securityAnswerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // This event is logged only when focus leaves the answer while both the question and the
        // answer hold text.
        if (!hasFocus && securityAnswerInput.getText().length() > 0 && securityQuestionInput.getText().length() > 0) {
          FlurryManager.logEvent("Registration (Login Info): Security Q/A Filled In");
        }
      }
    });


    /**
     * Attach text watchers.
     */
		toolTipHelper.attachTextWatcher(passwordInput);
		toolTipHelper.attachTextWatcher(retypePasswordInput);
		toolTipHelper.attachTextWatcher(securityAnswerInput);
		toolTipHelper.attachTextWatcher(securityQuestionInput);
	}

  public final boolean hasValidAtmPinLength() {
    // This measures the digits-only atmPin, so exactly four digits pass and any other length
    // fails.
    if (atmPin.length() == 4) {
      return true;
    } else {
      return false;
    }
  }

  final boolean atmPinsMatch() {
    // This compares the stored first PIN with the raw confirmation text. Two empty strings also
    // match, which is why every caller checks the length first.
    return atmPin.equals(atmPinConfirm);
  }

  // Common ATM PINs that are rejected.
  static final List<String> COMMON_PINS = Arrays.asList( "0000", "1111", "2222", "3333",
                                                                    "4444", "5555", "6666",
                                                                    "7777", "8888", "9999", // all same digits
                                                                    "0123", "1234", "2345", "3456",
                                                                    "4567", "5678", "6789", // ascending digits
                                                                    "9876", "8765", "7654", "6543",
                                                                    "5432", "4321", "3210"); // descending digits

  public final boolean isAtmPinNotCommon() {
    // A PIN found in COMMON_PINS returns false. The list holds repeated digits and four-digit runs
    // going up or down, such as 4567 or 3210.
    if (COMMON_PINS.contains(atmPin)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Strength, validity and match are recomputed on every change to the first password, so editing
   * it after the retype also updates the retype field's check mark.
   */
  private class PasswordWatcher extends AfterTextChangedWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      /**
       * Update the local variable for password, to the currently entered text.
       */
      password = passwordInput.getText().toString();

      /**
       * Calculate the password strength.
       */
      passwordStrength = LptUtil.getPasswordStrength(password);

      /**
       * Convert the password strength to a boolean value to deem it's validity.
       */
      passwordValid = LptUtil.isValidStrength(passwordStrength);

      /**
       * Check to see if the password and password-retype match.
       */
      boolean matches  = (passwordValid && password.equals(retypedPassword));

      /**
       * If they do match, and the password strength is valid, then set a
       * green check image on the retype field.
       *
       * Else clear the error state of the retype field.
       */
      if (matches && passwordValid) {
        // The green check on the retype field shows only for a valid, matching pair; anything else
        // clears that field's state.
        retypePasswordInput.setErrorDrawable(DrawableResources.ic_check_green);
      } else {
        retypePasswordInput.clearErrorState();
      }

      /**
       * Update the local boolean for matching passwords.
       */
      passwordsMatch = matches;

      /**
       * Determine the indicator icon based off the password strength.
       */
      int drawableId = 0;
      // INVALID, TOO_SHORT and NO_NUMBER map to the LOW icon, WEAK and MEDIUM to MEDIUM, and
      // STRONG to HIGH. Any strength not listed, such as the initial EMPTY, leaves drawableId at
      // 0.
      switch (passwordStrength) {
        case INVALID:
        case TOO_SHORT:
        case NO_NUMBER:
          drawableId = LptUtil.getIndicatorIcon(LptUtil.PasswordIndicatorIconType.LOW);
          break;
        case WEAK:
        case MEDIUM:
          drawableId = LptUtil.getIndicatorIcon(LptUtil.PasswordIndicatorIconType.MEDIUM);
          break;
        case STRONG:
          drawableId = LptUtil.getIndicatorIcon(LptUtil.PasswordIndicatorIconType.HIGH);
          break;
      }

      /**
       * Set the drawable for the password strength indication based off
       * the password strength (or lack of).
       */
      passwordInput.setErrorDrawable(drawableId);
    }
  }

  /**
   * This applies the same match rule as PasswordWatcher to changes in the retype field. Its local
   * passwordsMatch shadows the field, hence the qualified write at the end.
   */
  private class PasswordConfirmWatcher extends AfterTextChangedWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      /**
       * Update the local variable to the current text entered into
       * retype password.
       */
      retypedPassword = retypePasswordInput.getText().toString();

      /**
       * Check if they match and the password is valid.
       */
      boolean passwordsMatch  = passwordValid && password.equals(retypedPassword);

      /**
       * If the passwords do match, and the password is valid, set a green
       * check icon on the retype password input.
       *
       * Else, just clear the error state and image.
       */
      if (passwordsMatch && passwordValid) {
        retypePasswordInput.setErrorDrawable(DrawableResources.ic_check_green);
      } else {
        retypePasswordInput.clearErrorState();
      }

      /**
       * Update local variable for password match.
       */
      GARegistrationLoginInfoActivity.this.passwordsMatch = passwordsMatch;
    }
  }

  private class AtmPinWatcher extends AfterTextChangedWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      // Non-digits are removed before storing, so text such as 12a34 becomes 1234 and then passes
      // the length check.
      atmPin = atmPinInput.getText().toString().replaceAll("[^0-9]", "");

      // Both PIN watchers run the same three checks, so whichever field changed last sets
      // atmPinValid and the confirm field's check mark.
      if (hasValidAtmPinLength() && atmPinsMatch() && isAtmPinNotCommon()) {
        atmPinValid = true;
        atmPinConfirmInput.setErrorDrawable(DrawableResources.ic_check_green);
      } else {
        atmPinValid = false;
        atmPinConfirmInput.clearErrorState();
      }
    }
  }

  private class AtmPinConfirmWatcher extends AfterTextChangedWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      atmPinConfirm = atmPinConfirmInput.getText().toString();

      if (hasValidAtmPinLength() && atmPinsMatch() && isAtmPinNotCommon()) {
        atmPinValid = true;
        atmPinConfirmInput.setErrorDrawable(DrawableResources.ic_check_green);
      } else {
        atmPinValid = false;
        atmPinConfirmInput.clearErrorState();
      }
    }
  }

  /**
   * Ticks are ignored. Only the finish matters: it sends the user back with the start-over
   * message.
   */
  private RegistrationBaseActivity.OnCountDownListener timeoutListener
   = new RegistrationBaseActivity.OnCountDownListener() {
     @Override
     public void onCountDownTick(long millisFinished) {
     }

     @Override
     public void onCountDownFinished() {
       openCardInfoOnTimeout(StringRes.registration_timeout_start_over);
     }
   };

  @Override
  public void onServiceResult(final int op, final int result, final Object data) {
    // All handling is posted to the UI thread because it touches dialogs and views, whatever
    // thread delivers the result.
    runOnUiThread(new Runnable(){
      @Override
      public void run(){
        /**
         * Result for retrieving security questions.
         */
        if(op == 10){
          // Security questions received
          if(result == 2){
            /**
             * Retrieve the list of security questions.
             */
            hideDialog();
            // The list is read from the packet cache, not from data.
            securityQuestions = GetAllSecurityQuestionsPacket.cache.get();

            /**
             * Show the security questions dialog if it's not already present.
             */
            if(!questionDialogShown){
              questionDialogShown = true;
              final int size = securityQuestions.size();
              final String[] dialogList = new String[size];
              for(int i = 0; i < size; i++){
                dialogList[i] = securityQuestions.get(i).Question();
              }

              HoloDialog questionDialog = new HoloDialog(GARegistrationLoginInfoActivity.this);
              questionDialog.setTitle(StringRes.title_choose_question);
              questionDialog.setPickList(dialogList, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                  SecurityQuestionFields question = securityQuestions.get(which);
                  securityQuestionInput.setText(question.Question());
                  registrationDataManager.securityQuestionId = question.QuestionID();
                  registrationDataManager.securityQuestion = question.Question();

                  FlurryManager.logEvent("Registration (Personal Info): Security Question Selected");

                  dialog.dismiss();
                }
              });

              questionDialog.show();
              questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  questionDialogShown = false;
                  LptUtil.showKeyboard(securityAnswerInput.getEditText());
                }
              });
            }
          }
          /**
           * Failure result for retrieving security questions.
           * (Null question list)
           */
          else if(result == 3){
            /**
             * The null list is fetched again on the next click on the question input.
             */
            hideDialog();
            securityQuestions = null;
            // After the list is cleared, setupViews rebinds the inputs and listeners before the
            // error is shown.
            setupViews();
            // On failure, data is cast to GdcResponse and passed to the shared network error
            // display.
            LptNetworkErrorMessage.showError(GARegistrationLoginInfoActivity.this, (GdcResponse) data);
          }
        }

        // Result of the registration submit
        else if(op == 11) {
          hideProgressDialog();
          // Result 7 passes data as a RegistrationSubmitResponse to handleSubmitSuccess, and
          // result 8 passes it as a GdcResponse to handleSubmitError. Any other result only hides
          // the progress dialog.
          if (result == 7) {
            RegistrationUtils.handleSubmitSuccess(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (RegistrationSubmitResponse)data);
          } else if (result == 8) {
            RegistrationUtils.handleSubmitError(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (GdcResponse)data);
          }
        }
      }
    });
  }
}
