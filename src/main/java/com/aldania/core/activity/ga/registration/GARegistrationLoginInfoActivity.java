/*
 * Collects the login details for a registration step: a password with confirmation, a security
 * question and answer, and a four-digit ATM PIN with confirmation unless the registration manager
 * reports the first step. Text watchers copy the password and PIN into the activity's fields as
 * the user types and keep the validity and match flags current. The continue button rereads those
 * flags to decide which fields to mark and which tooltip to show. Security questions come from a
 * packet cache or, when it is empty, from a request whose result arrives through onServiceEvent.
 * On success the values are copied into RegistrationDataManager, and the user either moves to the
 * personal-info screen or, after a failed submit, the registration is submitted again from here.
 */
package com.aldania.core.activity.ga.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoDialogInput;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.GetAllSecurityQuestionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$5;
import com.aldania.core.util.RegistrationCommonUtil;

import java.util.ArrayList;

import inputhelper.InputTypeHelper;

public class GARegistrationLoginInfoActivity extends RegistrationBaseActivity
{
    /**
     * Only assigned when the PIN layout is shown, so it stays null on the first step; each use
     * below is guarded by isFirstStep.
     */
    public ZenleRoTextInput atmPinInput;
    public ZenleRoTextInput atmPinConfirmInput;

    public UserDataManager userDataManager;
    public RegistrationDataManager registrationDataManager;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;

    /**
     * Backs the pick dialog, whose indexes map straight into this list; onServiceEvent sets it to
     * null after a failed load.
     */
    public ArrayList<SecurityQuestionFields> securityQuestions = new ArrayList<SecurityQuestionFields>();

    // Password
    public ZenleRoTextInput passwordInput;
    public ZenleRoTextInput passwordConfirmInput;
    /**
     * Current text of the password fields, copied in by the watchers so validation does not reread
     * the views.
     */
    public String password = "";
    public String passwordConfirm = "";
    /**
     * Last value from LptUtil.getPasswordStrength; the starting 4 is one of the values
     * PasswordWatcher treats as invalid, matching passwordValid starting false.
     */
    public int passwordStrength = 4;

    public String atmPin = "";
    public String atmPinConfirm = "";

    public PasswordWatcher passwordWatcher = null;
    public PasswordConfirmWatcher passwordConfirmWatcher = null;
    /**
     * Set by PasswordWatcher. passwordsMatch is set by both password watchers, and the continue
     * button trusts these flags instead of revalidating.
     */
    public boolean passwordValid = false;
    public boolean passwordsMatch = false;
    /**
     * Guards showSecurityQuestionDialog so repeated taps or a late load callback cannot stack a
     * second picker; cleared in the dialog's dismiss listener.
     */
    public boolean questionDialogShowing = false;

    public ZenleRoTextInput securityQuestionInput;
    public ZenleRoTextInput securityAnswerInput;
    /**
     * True only after validateAtmPin sees a four-character PIN that passes policy and equals the
     * confirmation.
     */
    public boolean atmPinValid = false;

    /**
     * Read from the launching intent. When true, the right button reads Submit, the PIN starts
     * flagged, and continue resubmits instead of moving on.
     */
    public boolean submitFailed = false;

    /**
     * Installed as the base class countDownListener in onCreate so the end of the countdown
     * restarts registration; ticks are ignored.
     */
    public final RegistrationBaseActivity.OnCountDownListener timeoutListener = new OnCountDownListener()
    {
        @Override
        public void onFinish()
        {
            restartRegistration();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            //NO-OP
        }
    };

    @Override
    public void onServiceEvent(int eventId, int statusCode, Object response)
    {
        // The handling touches views and dialogs, so it is moved onto the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // In the event 10 branch, status 2 reads GetAllSecurityQuestionsPacket.cache and
                // opens the picker, while status 3 clears the list, rebuilds the views and shows
                // the server error.
                if (eventId == 10)
                {
                    if (statusCode == 2)
                    {
                        dismissProgressDialog();
                        securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
                        showSecurityQuestionDialog(GARegistrationLoginInfoActivity.this);
                    }
                    else if (statusCode == 3)
                    {
                        dismissProgressDialog();
                        securityQuestions = null;
                        setupViews();
                        LptNetworkErrorMessage.showSignUpError(GARegistrationLoginInfoActivity.this, (GdcResponse) response);
                    }
                }
                else if (eventId == 11)
                {
                    // The progress dialog is closed for every event 11 status; statuses 7 and 8
                    // also hand the response, cast to the submit response or the generic response,
                    // to ei.w or ei.v with the registration manager.
                    dismissProgressDialog();
                    if (statusCode == 7)
                    {
                        ei.w(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (RegistrationSubmitResponse) response);
                    }
                    else if (statusCode == 8)
                    {
                        ei.v(GARegistrationLoginInfoActivity.this, registrationDataManager, null, (GdcResponse) response);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes the activity directly: the exit dialog decides, and its stop-timer
        // callback cancels the countdown.
        ei.H("registration.state.failed", ei.t("registration.action.cancel", "Login Info"));
        RegistrationCommonUtil.showExitDialog(this, new RegistrationCommonUtil.StopTimerListener() {
            @Override
            public void onTimerStop() {
                cancelCountDown();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_login_info);

        // Defaults to false when the extra is absent, which gives the normal forward flow.
        submitFailed = getIntent().getBooleanExtra("registration_submit_failed", false);

        userDataManager = CoreServices.getUserDataManager();
        // Registered so onServiceEvent receives results. onDestroy removes the activity from both
        // listener lists, so these calls and those removals must stay paired.
        userDataManager.addListener(this);

        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);

        countDownListener = timeoutListener;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.listeners.remove(this);
        registrationDataManager.listeners.remove(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Views are rewired on every resume, and again by onServiceEvent after a failed question
        // load.
        setupViews();
    }

    /**
     * Wires every input: input types and filters, the text watchers that feed the activity's
     * fields, and the tooltip helper's focus and text listeners. The PIN part only runs when
     * isFirstStep is false.
     */
    public final void setupViews()
    {
        titleBar.setTitleAndRightText(R.string.title_login_info, R.string.continue_str);
        titleBar.setRightButtonClickListener(continueClickListener);
        if (submitFailed)
        {
            titleBar.setRightButtonText(R.string.submit);
        }
        this.tooltipLayout = findViewById(R.id.registration_tooltip_layout);
        this.tooltipHelper = new ToolTipLayoutHelper(this.tooltipLayout);
        this.passwordWatcher = new PasswordWatcher();
        this.passwordConfirmWatcher = new PasswordConfirmWatcher();

        this.securityQuestionInput = (ZenleRoDialogInput) findViewById(R.id.registration_security_question_choose);
        this.securityAnswerInput = findViewById(R.id.registration_security_question_answer);
        this.passwordInput = findViewById(R.id.edt_account_password);
        this.passwordConfirmInput = findViewById(R.id.edt_account_retype_password);

        passwordInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        InputTypeHelper.apply(passwordInput);
        passwordConfirmInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        InputTypeHelper.apply(passwordConfirmInput);
        passwordInput.addTextWatcher(passwordWatcher);
        passwordConfirmInput.addTextWatcher(passwordConfirmWatcher);

        // On the first step the PIN layout is hidden, and atmPinInput and atmPinConfirmInput are
        // never looked up.
        if (registrationDataManager.isFirstStep)
        {
            findViewById(R.id.atm_pin_layout).setVisibility(View.GONE);
        }
        else
        {
            this.atmPinInput = findViewById(R.id.registration_atm_pin);
            this.atmPinConfirmInput = findViewById(R.id.registration_atm_pin_confirm);
            // Digits only and at most four characters, so isAtmPinLengthValid in practice means
            // the field is full.
            this.atmPinInput.setFilters(new InputFilter[]{
                    new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)
            });

            this.atmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            InputTypeHelper.apply(this.atmPinInput);

            this.atmPinConfirmInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            InputTypeHelper.apply(this.atmPinConfirmInput);
            this.atmPinConfirmInput.setFilters(new InputFilter[]{
                    new CharFilterUtil.DigitFilter(),
                    new InputFilter.LengthFilter(4)
            });

            this.atmPinInput.addTextWatcher(new AtmPinWatcher());
            this.atmPinConfirmInput.addTextWatcher(new AtmPinConfirmWatcher());

            this.tooltipHelper.emptyTips.put(this.passwordInput, R.string.hint_password_tip);
            this.tooltipHelper.emptyTips.put(this.atmPinInput, R.string.hint_atm_pin);
            // When the confirm field gains focus, the PIN field is flagged with a length error, or
            // with a policy error if the length is right; losing focus does nothing.
            this.atmPinConfirmInput.setOnFocusChangeListener(new ToolTipLayoutHelper.TipFocusListener(this.tooltipHelper, this.atmPinConfirmInput,
                new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (!hasFocus)
                        {
                            return;
                        }
                        if (!isAtmPinLengthValid())
                        {
                            atmPinInput.setErrorState(true);
                            tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_length);
                        }
                        else if (!isAtmPinPolicyValid())
                        {
                            atmPinInput.setErrorState(true);
                            tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                        }
                    }
                }));

            this.tooltipHelper.setFocusListener(this.atmPinInput, null);
            this.tooltipHelper.addTextWatcher(this.atmPinInput);
            this.tooltipHelper.addTextWatcher(this.atmPinConfirmInput);

            // After a failed submit the PIN is flagged as a policy violation before the user edits
            // anything.
            if (submitFailed && !registrationDataManager.isFirstStep)
            {
                atmPinInput.setErrorState(true);
                tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
            }
        }

        this.securityAnswerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Make sure that tooltip helper will hide or show tips when focus changes
        this.passwordInput.setOnFocusChangeListener(new ToolTipLayoutHelper.TipFocusListener(this.tooltipHelper, this.passwordInput,
                new View.OnFocusChangeListener()
                {
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        // Fires only when the field loses focus holding at least eight characters,
                        // passing a fixed event string to ei.H.
                        if (!hasFocus && passwordInput.getText().length() >= 8)
                        {
                            ei.H("Registration (Login Info): Password Filled In", null);
                        }
                    }
                }));
        this.tooltipHelper.setFocusListener(this.passwordConfirmInput, null);
        this.tooltipHelper.setFocusListener(this.securityQuestionInput, null);

        this.securityQuestionInput.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Falls back to the packet cache first. Only if the list is still empty is a
                // progress dialog shown and a request made, and the 2 and 3 passed along are the
                // same status values that onServiceEvent checks in its event 10 branch.
                if (LptUtil.isEmptyList(securityQuestions))
                {
                    securityQuestions = GetAllSecurityQuestionsPacket.cache.get();
                }
                if (LptUtil.isEmptyList(securityQuestions))
                {
                    showProgressDialog(R.string.dialog_loading_security_questions);
                    userDataManager.requestCached(GARegistrationLoginInfoActivity.this,
                            new GetAllSecurityQuestionsPacket(userDataManager.session),
                            2, 3, GetAllSecurityQuestionsPacket.cache);
                }
                else
                {
                    showSecurityQuestionDialog(GARegistrationLoginInfoActivity.this);
                }
            }
        });

        this.securityAnswerInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                Editable text = securityAnswerInput.getText();
                Editable question = securityQuestionInput.getText();
                // The string goes to ei.H only when focus leaves the answer and both the answer
                // and the chosen question are non-empty.
                if (!hasFocus && !LptUtil.isEmptyText(text) && !LptUtil.isEmptyText(question))
                {
                    ei.H("Registration (Login Info): Security Q/A Filled In", null);
                }

            }
        });

        this.tooltipHelper.addTextWatcher(this.passwordInput);
        this.tooltipHelper.addTextWatcher(this.passwordConfirmInput);
        this.tooltipHelper.addTextWatcher(this.securityAnswerInput);
        this.tooltipHelper.addTextWatcher(this.securityQuestionInput);
    }
    /**
     * Returns true only when the password is valid and equal to the confirmation, so a password
     * typed identically twice still yields false if its strength marks it invalid. A true result
     * puts the green check on the confirm field; false clears that field's state.
     */
    public static boolean validatePasswordMatch(GARegistrationLoginInfoActivity activity)
    {
        boolean matchResult = (activity.passwordValid && activity.password.equals(activity.passwordConfirm));

        //Update the error displays
        if (matchResult && activity.passwordValid)
        {
            activity.passwordConfirmInput.setErrorDrawable(R.drawable.ic_check_green);
        }
        else
        {
            activity.passwordConfirmInput.clearErrorState();
        }
        return matchResult;
    }
    /**
     * Quick validation of Atm pins.
     */
    public boolean isAtmPinLengthValid()
    {
        // Measures the atmPin field kept by AtmPinWatcher rather than the view, so it reflects the
        // last sanitized edit.
        return (atmPin.length() == 4);
    }
    public boolean isAtmPinPolicyValid()
    {
        return LptUtil.isValidAtmPin(atmPin);
    }
    /**
     * Recomputes atmPinValid from length, equality with the confirmation and policy, in that
     * order. For example, "123" fails at the length check and isValidAtmPin is never called.
     * Success shows the green check on the confirm field; failure clears it.
     */
    public static void validateAtmPin(GARegistrationLoginInfoActivity activity)
    {
        if (activity.isAtmPinLengthValid() && activity.atmPin.equals(activity.atmPinConfirm) && activity.isAtmPinPolicyValid())
        {
            activity.atmPinValid = true;
            activity.atmPinConfirmInput.setErrorDrawable(R.drawable.ic_check_green);
        }
        else
        {
            activity.atmPinValid = false;
            activity.atmPinConfirmInput.clearErrorState();
        }
    }
    /**
     * Builds a string array parallel to securityQuestions, so the picked index selects the
     * matching SecurityQuestionFields. The choice fills the question field and stores its ID and
     * text in the registration manager.
     */
    public static void showSecurityQuestionDialog(GARegistrationLoginInfoActivity activity)
    {
        if(!activity.questionDialogShowing)
        {
            activity.questionDialogShowing = true;
            int questionCount = activity.securityQuestions.size();
            String[] questions = new String[questionCount];
            for (int i = 0; i < questionCount; i++)
            {
                questions[i] = activity.securityQuestions.get(i).Question();
            }
            HoloDialog dialog = new HoloDialog(activity);
            dialog.setTitle(R.string.title_choose_question);
            dialog.setPickList(questions, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    SecurityQuestionFields fields =  activity.securityQuestions.get(which);
                    activity.securityQuestionInput.setText(fields.Question());
                    activity.registrationDataManager.questionId = fields.QuestionID();
                    activity.registrationDataManager.securityQuestion = fields.Question();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Registered after show. A dismissal for any reason clears the guard flag and, 150 ms
            // later, runs LptUtil$5 on the answer's edit text.
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(android.content.DialogInterface dialog)
                {
                    activity.questionDialogShowing = false;
                    View editText = activity.securityAnswerInput.getEditText();
                    editText.postDelayed(new LptUtil$5(editText), 150L);
                }
            });
        }
    }

    /**
     * Click listener for the "continue" button click event
     */
    public final View.OnClickListener continueClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Checks run in screen order (password, confirmation, question, answer, PIN), and each
            // failing field is appended to errorList, so the tip shown is for the topmost error.
            // An empty password plus an empty answer gives [passwordInput, securityAnswerInput]
            // and shows dialog_password_empty.
            boolean hasError = false;

            ArrayList<ZenleRoTextInput> errorList = new ArrayList<ZenleRoTextInput>();

            // Check Password
            if (LptUtil.isNullOrEmpty(password))
            {
                errorList.add(passwordInput);
                hasError = true;
                tooltipHelper.errorTips.put(passwordInput, R.string.dialog_password_empty);
                passwordInput.setErrorState(true);
            }
            else if (!passwordValid)
            {
                errorList.add(passwordInput);
                hasError = true;
                tooltipHelper.errorTips.put(passwordInput, R.string.dialog_password_invalid);
                passwordInput.setErrorState(true);
            }

            // Check Password Match
            if (!passwordsMatch)
            {
                hasError = true;
                errorList.add(passwordConfirmInput);
                tooltipHelper.errorTips.put(passwordConfirmInput, R.string.dialog_password_not_match);
                passwordConfirmInput.setErrorState(true);
            }

            // Check Security question is selected
            if (securityQuestionInput.getInputText().length() == 0)
            {
                hasError = true;
                errorList.add(securityQuestionInput);
                securityQuestionInput.setErrorState(true);
            }

            // Check Security question answer is not empty
            if (LptUtil.isNullOrEmpty(securityAnswerInput.getText().toString()))
            {
                hasError = true;
                errorList.add(securityAnswerInput);
                securityAnswerInput.setErrorState(true);
            }

            // Check that ATM Pin is valid
            if (!registrationDataManager.isFirstStep && !atmPinValid)
            {
                if (!isAtmPinLengthValid())
                {
                    hasError = true;
                    errorList.add(atmPinInput);
                    atmPinInput.setErrorState(true);
                    tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_length);
                }
                else if(!isAtmPinPolicyValid())
                {
                    hasError = true;
                    errorList.add(atmPinInput);
                    atmPinInput.setErrorState(true);
                    tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                }
                else if(!atmPin.equals(atmPinConfirm))
                {
                    hasError = true;
                    errorList.add(atmPinConfirmInput);
                    atmPinConfirmInput.setErrorState(true);
                    tooltipHelper.errorTips.put(atmPinConfirmInput, R.string.dialog_atm_pin_no_match);
                }
            }

            // Show the tip for the first error item
            if (hasError)
            {
                // This listener puts no tip for the question or answer fields, so when one of them
                // is first the layout is hidden instead.
                if (errorList.size() > 0)
                {
                    ZenleRoTextInput errorInput = errorList.get(0);
                    if (tooltipHelper.errorTips.containsKey(errorInput))
                    {
                        tooltipLayout.showErrorTip(errorInput, tooltipHelper.errorTips.get(errorInput));
                    }
                    else
                    {
                        tooltipLayout.hide();
                    }
                }
            }

            // Save input, then resubmit or go to next screen
            if (!hasError)
            {
                // Values reach the manager only after every check passes; the PIN is stored only
                // when its fields exist.
                registrationDataManager.securityAnswer = securityAnswerInput.getText().toString();
                registrationDataManager.password = password;
                if (!registrationDataManager.isFirstStep)
                {
                    registrationDataManager.atmPin = atmPin;
                }
                if (submitFailed)
                {
                    // After an earlier failed submit, the request is sent again with both
                    // agreement flags set, and return skips the navigation below.
                    showProgressDialog(R.string.dialog_processing_msg);
                    RegistrationSubmitRequest submitRequest = new RegistrationSubmitRequest();
                    submitRequest.AgreedDepositAccount = true;
                    submitRequest.AgreedESign = true;

                    registrationDataManager.submitRegistration(GARegistrationLoginInfoActivity.this, submitRequest);
                    return;
                }

                // With CLEAR_TOP, if the personal-info activity is already in the task, the
                // activities above it are cleared; exitRegistration is then called with null and
                // false.
                Intent intent = new Intent(GARegistrationLoginInfoActivity.this, GARegistrationPersonalInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                exitRegistration(null, false);
            }
        }
    };

    /**
     * Runs on every password edit and refreshes the password, its strength, its validity and the
     * match flag before choosing a strength icon.
     */
    public class PasswordWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // Check password
            password = passwordInput.getText().toString();

            passwordStrength = LptUtil.getPasswordStrength(password);
            // Strength values 4 to 7 are invalid; any other value from getPasswordStrength counts
            // as valid.
            passwordValid = passwordStrength != 5
                    && passwordStrength != 4
                    && passwordStrength != 6
                    && passwordStrength != 7;
            // Recomputed here because editing the password can make or break a match with an
            // unchanged confirmation.
            passwordsMatch = validatePasswordMatch(GARegistrationLoginInfoActivity.this);

            int drawableId = 0;
            // The value from e_2.j picks the icon level: 0 gives getPasswordStrengthDrawable(3), 1
            // or 2 give level 2, and 4 to 6 give level 1. Any other value, such as 3, leaves
            // drawableId at 0.
            switch(e_2.j(passwordStrength))
            {
                case 0:
                    drawableId = LptUtil.getPasswordStrengthDrawable(3);
                    break;
                case 1:
                case 2:
                    drawableId = LptUtil.getPasswordStrengthDrawable(2);
                    break;
                case 4:
                case 5:
                case 6:
                    drawableId = LptUtil.getPasswordStrengthDrawable(1);
                    break;
            }

            passwordInput.setErrorDrawable(drawableId);
        }
    }

    /**
     * Like PasswordWatcher for the confirmation, but it only refreshes the text and the match
     * flag.
     */
    public class PasswordConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            passwordConfirm = passwordConfirmInput.getText().toString();
            passwordsMatch = validatePasswordMatch(GARegistrationLoginInfoActivity.this);
        }
    }

    public class AtmPinWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // The PIN goes through LptUtil.sanitizeInput before validation, while
            // AtmPinConfirmWatcher stores the confirmation text as typed.
            atmPin = LptUtil.sanitizeInput(atmPinInput.getText().toString());
            validateAtmPin(GARegistrationLoginInfoActivity.this);
        }
    }

    public class AtmPinConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            atmPinConfirm = atmPinConfirmInput.getText().toString();
            validateAtmPin(GARegistrationLoginInfoActivity.this);
        }
    }
}
