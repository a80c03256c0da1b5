/*
 * Collects a direct-deposit sign-up during registration: the user's email, an optional employer
 * email, and one of three deposit choices (whole paycheck, fixed amount or percent). It sends them
 * through GatewayAPIManager as a notification request. Every text watcher, focus listener and
 * radio click ends in updateContinueButton, which re-runs the validators to decide whether
 * Continue is enabled. The validators also cache the email strings that the submit handler reads.
 * setDepositType keeps the three radios mutually exclusive, and the gateway reply comes back
 * through onServiceEvent, which opens a success or failure dialog built by buildDialog.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendNotificationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class SignupDirectDepositActivity extends BaseActivity
{
    public static final int DEFAULT_STATE = 0;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;
    public ZenleRoTextInput emailInput;
    public ZenleRoTextInput employerEmailInput;
    public RadioButton totalPaycheckRadio;
    public RadioButton amountPerPaycheckRadio;
    public ZenleRoAmountField amountPerPaycheckField;
    public RadioButton percentPerPaycheckRadio;
    public ZenleRoTextInput percentPerPaycheckField;
    public Button continueButton;
    /**
     * Written as a side effect of isEmailValid. The submit handler reads this field rather than
     * the input, so it holds the text seen at the most recent validation. Every edit triggers one
     * through EmailWatcher.
     */
    public String email;
    /**
     * Cached by isEmployerEmailValid in the same way. An empty value makes the submit handler pick
     * the template that carries no employer address.
     */
    public String employerEmail;
    /**
     * Re-entry guard for PercentWatcher, which rewrites the percent field's text from inside its
     * own callback.
     */
    public boolean isUpdatingPercent = false;
    // 1 = total paycheck, 2 = amount per paycheck, 3 = percent per paycheck
    public int depositType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithType(R.layout.activity_direct_deposit_signup, 4);

        ProgressLine progressLine = (ProgressLine) findViewById(R.id.progress_indicator);
        // A winback sign-up shows no step indicator. Otherwise the count is 4 when mobile
        // verification is still needed and 3 when not, and currentIndex is set equal to the count,
        // so the current position is the final indicator.
        if(RegistrationV2Manager.getInstance().signUpResponse.iswinback)
        {
            progressLine.setVisibility(View.GONE);
        }
        else
        {
            progressLine.setVisibility(View.VISIBLE);
            if (RegistrationV2Manager.getInstance().needsMobileVerification())
            {
                progressLine.indicatorCount = 4;
                progressLine.currentIndex = 4;
                progressLine.buildIndicators(this);
            }
            else
            {
                progressLine.indicatorCount = 3;
                progressLine.currentIndex = 3;
                progressLine.buildIndicators(this);
            }
        }

        // Routes the gateway reply for the submit request to onServiceEvent. The matching removal
        // is in onDestroy, so the manager stops holding this activity once it is gone.
        GatewayAPIManager.getInstance().addListener(this);

        tooltipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        // The helper's errorTips map holds the message id to show for each field. The focus
        // listeners store a message there before they look it up.
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        emailInput = (ZenleRoTextInput) findViewById(R.id.edt_email);
        emailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Shows the stored tip in two cases: when focus returns to a field already marked
                // in error, or when focus leaves and validateEmailField fails. validateEmailField
                // puts the email message into errorTips first, so the lookup on the next line
                // finds it.
                if((hasFocus && emailInput.getErrorState()) || (!hasFocus && !validateEmailField(SignupDirectDepositActivity.this)))
                {
                    tooltipLayout.showErrorTip(emailInput, tooltipHelper.errorTips.get(emailInput));
                    emailInput.setErrorState(true);
                }
                else
                {
                    tooltipLayout.hide();
                    emailInput.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });
        emailInput.addTextWatcher(new EmailWatcher());
        emailInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action validates here. Returning false lets the default handling
                // of the action run as well.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(!validateEmailField(SignupDirectDepositActivity.this))
                    {
                        tooltipLayout.showErrorTip(emailInput, R.string.enter_valid_email);
                        emailInput.setErrorState(true);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        emailInput.setErrorState(false);
                    }
                    updateContinueButton(SignupDirectDepositActivity.this);
                }
                return false;
            }
        });

        employerEmailInput = (ZenleRoTextInput) findViewById(R.id.edt_employer_email);
        employerEmailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        employerEmailInput.addTextWatcher(new EmployerEmailWatcher());
        employerEmailInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                boolean valid = true;
                if(!hasFocus)
                {
                    // isEmployerEmailValid accepts an empty value, so leaving this optional field
                    // blank never raises an error on blur.
                    if(!isEmployerEmailValid())
                    {
                        valid = false;
                        tooltipHelper.errorTips.put(employerEmailInput, R.string.enter_valid_email);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        employerEmailInput.setErrorState(false);
                    }
                }

                // Same rule as the email field: keep an earlier error visible when focus returns,
                // or show a new one after a failed blur check.
                if((hasFocus && employerEmailInput.getErrorState()) || !valid)
                {
                    tooltipLayout.showErrorTip(employerEmailInput, tooltipHelper.errorTips.get(employerEmailInput));
                    employerEmailInput.setErrorState(true);
                }
                else
                {
                    tooltipLayout.hide();
                    employerEmailInput.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        totalPaycheckRadio = (RadioButton) findViewById(R.id.radio_totalPaycheck);
        totalPaycheckRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CoreServices.instance.engineKeyFactory.d(v.getContext(), v);
                // Type 1 falls to case 0 in setDepositType. That case unchecks, hides and empties
                // both the amount and the percent options.
                setDepositType(SignupDirectDepositActivity.this, 1);
                totalPaycheckRadio.setChecked(true);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });
        amountPerPaycheckRadio = (RadioButton) findViewById(R.id.radio_amountPerPaycheck);
        amountPerPaycheckField = (ZenleRoAmountField) findViewById(R.id.edt_amountPerPaycheck);
        amountPerPaycheckField.setHint(R.string.dd_amount_hint);
        amountPerPaycheckField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        amountPerPaycheckField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        amountPerPaycheckField.hideLabel();
        amountPerPaycheckField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                CoreServices.instance.engineKeyFactory.d(v.getContext(), v);
                boolean valid = true;
                if(!hasFocus)
                {
                    // Valid means 100 to 1000000 pennies, that is 1.00 to 10,000.00. For example,
                    // 99 pennies fails and 100 passes.
                    if(!isAmountValid())
                    {
                        valid = false;
                        tooltipHelper.errorTips.put(amountPerPaycheckField, R.string.enter_dd_amount);
                        amountPerPaycheckField.setErrorState(true);
                        tooltipLayout.showErrorTip(amountPerPaycheckField, R.string.enter_dd_amount);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        amountPerPaycheckField.setErrorState(false);
                    }
                }

                if((hasFocus && amountPerPaycheckField.getErrorState()) || !valid)
                {
                    tooltipLayout.showErrorTip(amountPerPaycheckField, R.string.enter_dd_amount);
                    amountPerPaycheckField.setErrorState(true);
                }
                else
                {
                    tooltipLayout.hide();
                    amountPerPaycheckField.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });
        ((ZenleRoTextInput) amountPerPaycheckField).inputField.addTextChangedListener(new AmountWatcher());

        amountPerPaycheckRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is turned off first and then recomputed by updateContinueButton. If
                // the amount field is empty, isAmountValid fails and the button stays off until a
                // valid amount is typed.
                continueButton.setEnabled(false);
                setDepositType(SignupDirectDepositActivity.this, 2);
                amountPerPaycheckRadio.setChecked(true);
                amountPerPaycheckField.setVisibility(View.VISIBLE);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        percentPerPaycheckRadio = (RadioButton) findViewById(R.id.radio_percentPerPaycheck);
        percentPerPaycheckField = (ZenleRoTextInput) findViewById(R.id.edt_percentPerPaycheck);
        percentPerPaycheckField.hideLabel();
        percentPerPaycheckField.setInputType(InputType.TYPE_CLASS_NUMBER);
        percentPerPaycheckField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        percentPerPaycheckField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                //hide keyboard
                CoreServices.instance.engineKeyFactory.d(v.getContext(), v);
                boolean valid = true;

                if(!hasFocus)
                {
                    if(!isPercentValid())
                    {
                        valid = false;
                        tooltipHelper.errorTips.put(percentPerPaycheckField, R.string.enter_dd_percent);
                        percentPerPaycheckField.setErrorState(true);
                    }
                    else
                    {
                        tooltipLayout.hide();
                        percentPerPaycheckField.setErrorState(false);
                    }
                }

                // The tip text comes from errorTips, which the blur branch above has just filled
                // when validation failed.
                if((hasFocus && percentPerPaycheckField.getErrorState()) || !valid)
                {
                    tooltipLayout.showErrorTip(percentPerPaycheckField, tooltipHelper.errorTips.get(percentPerPaycheckField));
                }
                else
                {
                    tooltipLayout.hide();
                    percentPerPaycheckField.setErrorState(false);
                }
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });
        percentPerPaycheckField.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(7)});
        percentPerPaycheckField.addTextWatcher(new PercentWatcher());

        percentPerPaycheckRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same pattern as the amount radio. Type 3 maps to case 2 in setDepositType, which
                // clears and hides the amount option.
                continueButton.setEnabled(false);
                setDepositType(SignupDirectDepositActivity.this, 3);
                percentPerPaycheckRadio.setChecked(true);
                percentPerPaycheckField.setVisibility(View.VISIBLE);
                updateContinueButton(SignupDirectDepositActivity.this);
            }
        });

        continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CoreServices.instance.engineKeyFactory.d(SignupDirectDepositActivity.this, continueButton);
                // This dialog is dismissed in onServiceEvent on either reply code.
                showProgressDialog(R.string.dialog_submitting);
                SendNotificationRequest request = new SendNotificationRequest();
                request.attributes = request.new Attributes();
                request.attributes.email = email;
                // A blank employer email selects "ddemailme". Otherwise "ddemailmyemployer" is
                // used and the employer address is attached.
                if(LptUtil.isEmpty(employerEmail))
                {
                    request.templatename = "ddemailme";
                }
                else
                {
                    request.templatename = "ddemailmyemployer";
                    request.attributes.employeremail = employerEmail;
                }

                // e_2.j gives the zero-based index of the deposit type
                switch(e_2.j(depositType))
                {
                    // The amount option (type 2) lands here. The field's pennies are wrapped as
                    // Money and formatted as currency text.
                    case 1:
                        request.attributes.depositamount = LptUtil.formatCurrency(Money.fromPennies(amountPerPaycheckField.getPennies()));
                        break;
                    case 2:
                        // The percent option (type 3): the field text with "%" stripped, followed
                        // by the localized suffix string.
                        String percent = getPercentText();
                        request.attributes.depositamount = percent + getString(R.string.signup_dd_percent_paycheck);
                        break;
                    case 0:
                        // The whole-paycheck option (type 1) sends only the localized label, with
                        // no number.
                        request.attributes.depositamount = getString(R.string.signup_dd_total_paycheck);
                        break;
                }
                request.devicefingerprint = LptUtil.getDeviceFingerprint(SignupDirectDepositActivity.this);

                DataManager manager = GatewayAPIManager.getInstance();
                // Holds the shared manager's monitor while the request is queued, so it does not
                // interleave with other code that synchronizes on the same instance.
                synchronized(manager)
                {
                    // 138 and 139 are the codes that onServiceEvent switches on. 138 opens the
                    // success dialog and 139 the failure dialog.
                    manager.request(SignupDirectDepositActivity.this, new SendNotificationPacket(request), 138, 139);
                }

                HashMap<String, String> params = new HashMap<>();
                // The analytics event records which template was chosen, so reports can tell the
                // "me" case from the employer case.
                params.put("context.prop.type", request.templatename);
                ei.I("regV2.action.directDepositContinueTap", params);
            }
        });

        ei.I("regV2.state.directDepositShown", null);

        RegisterCardRequest registerCardRequest = RegistrationV2Manager.getInstance().getRegisterCardRequest();
        // Pre-fills the email, preferring the register-card request's email and falling back to
        // tempSession. This setText fires EmailWatcher and updateContinueButton, so it must stay
        // after every view above has been looked up.
        if(registerCardRequest != null && !LptUtil.isEmpty(registerCardRequest.email))
        {
            emailInput.setText(registerCardRequest.email);
        }
        else if(RegistrationV2Manager.getInstance().tempSession != null)
        {
            emailInput.setText(RegistrationV2Manager.getInstance().tempSession);
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onServiceEvent(int eventType, final int code, final Object extra)
    {
        super.onServiceEvent(eventType, code, extra);
        // The work is posted to the UI thread because it touches dialogs and views, which Android
        // allows only on that thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only event type 201 is handled; any other event type or code is ignored here.
                if(eventType == 201)
                {
                    switch(code)
                    {
                        case 138:
                        {
                            dismissProgressDialog();
                            showAlertDialog(3301);
                            break;
                        }
                        case 139:
                        {
                            dismissProgressDialog();
                            HashMap<String, String> params = new HashMap<>();
                            // On failure, the extra is cast to GdcResponse so its error codes can
                            // be added to the analytics event.
                            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) extra));
                            ei.I("regV2.state.directDepositFailed", params);
                            showAlertDialog(3302);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Skips direct deposit entirely. No notification request is sent, and control goes to
     * RegistrationV2Manager.startCongratulation.
     */
    public void onSignUpLaterClick(View v)
    {
        ei.I("regV2.action.directDepositLaterTap", null);
        RegistrationV2Manager.getInstance().startCongratulation(this);
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // An id other than 3301 or 3302 returns this dialog with nothing set on it.
        final HoloDialog dialog = new HoloDialog(this);
        switch(id)
        {
            case 3301:
            {
                dialog.setIconResource(R.drawable.ic_email_dd);
                dialog.setMessage(getString(R.string.deposit_signup_success_msg1));
                dialog.setMessage2(getString(R.string.deposit_signup_success_msg2));
                dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // After a successful submit, Continue leads to the same
                        // startCongratulation step as the sign-up-later link.
                        RegistrationV2Manager.getInstance().startCongratulation(SignupDirectDepositActivity.this);
                    }
                });
                break;
            }
            case 3302:
            {
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessage(getString(R.string.deposit_signup_failure));
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                break;
            }
        }
        return dialog;
    }

    /**
     * Removes every "%" character. For example, "12.50%" becomes "12.50", which isPercentValid
     * parses and the submit handler sends.
     */
    public final String getPercentText()
    {
        String percent = percentPerPaycheckField.getText().toString();
        percent = percent.replace("%", "");
        return percent;
    }

    public final boolean isEmailValid()
    {
        // Besides validating, this refreshes the cached email field used at submit time.
        email = emailInput.getText().toString();
        if(!LptUtil.isEmpty(email) && LptUtil.isValidEmail(email))
        {
            return true;
        }
        return false;
    }

    public final boolean isAmountValid()
    {
        // The empty check runs first, so getPennies is read only when some text exists.
        return !LptUtil.isEmpty(amountPerPaycheckField.getText().toString()) &&
               amountPerPaycheckField.getPennies() >= 100L && amountPerPaycheckField.getPennies() <= 1000000L;
    }

    public final boolean isPercentValid()
    {
        if(LptUtil.isEmpty(percentPerPaycheckField.getText().toString()))
        {
            return false;
        }
        // For example, "100.00" gives 100.0 and passes, while "0.50" gives 0.5 and fails. The
        // accepted range is 1 to 100 inclusive.
        double percent = Double.parseDouble(getPercentText());
        if(percent >= 1.0 && percent <= 100.0)
        {
            return true;
        }
        return false;
    }

    public final boolean isEmployerEmailValid()
    {
        // An empty employer email is accepted, which makes this field optional. Any non-empty
        // value must pass isValidEmail.
        employerEmail = employerEmailInput.getText().toString();
        if(LptUtil.isEmpty(employerEmail) || LptUtil.isValidEmail(employerEmail))
        {
            return true;
        }
        return false;
    }

    /**
     * A static helper taking the activity. It records the email error message in errorTips for the
     * focus listener to display, but it never shows the tip itself.
     */
    public static boolean validateEmailField(SignupDirectDepositActivity parent)
    {
        boolean isValid = parent.isEmailValid();

        if (!isValid)
        {
            parent.tooltipHelper.errorTips.put(parent.emailInput, R.string.enter_valid_email);
            parent.emailInput.setErrorState(true);
        }
        else
        {
            parent.tooltipLayout.hide();
            parent.emailInput.setErrorState(false);
        }

        return isValid;
    }

    public static void updateContinueButton(SignupDirectDepositActivity parent)
    {
        // Continue is enabled only when the email is valid, the employer email is blank or valid,
        // and the checked radio's option is complete. The whole-paycheck option needs no extra
        // input.
        if(parent.isEmailValid() && parent.isEmployerEmailValid() && (parent.totalPaycheckRadio.isChecked() ||
           (parent.amountPerPaycheckRadio.isChecked() && parent.isAmountValid()) ||
           (parent.percentPerPaycheckRadio.isChecked() && parent.isPercentValid())))
        {
            parent.continueButton.setEnabled(true);
        }
        else
        {
            parent.continueButton.setEnabled(false);
        }

    }

    public static void setDepositType(SignupDirectDepositActivity parent, int type)
    {
        parent.depositType = type;
        // Each case unchecks the radios of the other options and empties and hides their fields.
        // Stale text in a hidden field therefore never reaches the validators or the request.
        switch(e_2.j(type))
        {
            case 1:
            {
                parent.totalPaycheckRadio.setChecked(false);
                parent.percentPerPaycheckRadio.setChecked(false);
                parent.percentPerPaycheckField.setVisibility(View.INVISIBLE);
                parent.percentPerPaycheckField.setText("");
                parent.percentPerPaycheckField.setErrorState(false);
                break;
            }
            case 2:
            {
                parent.totalPaycheckRadio.setChecked(false);
                parent.amountPerPaycheckRadio.setChecked(false);
                parent.amountPerPaycheckField.setVisibility(View.INVISIBLE);
                parent.amountPerPaycheckField.setText("");
                parent.amountPerPaycheckField.setErrorState(false);
                break;
            }
            case 0:
            {
                parent.amountPerPaycheckRadio.setChecked(false);
                parent.amountPerPaycheckField.setVisibility(View.INVISIBLE);

                parent.percentPerPaycheckRadio.setChecked(false);
                parent.percentPerPaycheckField.setVisibility(View.INVISIBLE);

                parent.amountPerPaycheckField.setText("");
                parent.percentPerPaycheckField.setText("");

                parent.amountPerPaycheckField.setErrorState(false);
                parent.percentPerPaycheckField.setErrorState(false);
                break;
            }
        }
        // Runs for every type, so any tip left over from the previous option is removed.
        parent.tooltipLayout.hide();
    }

    @Override
    public boolean allowsBackPress()
    {
        return false;
    }


    public class EmailWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Typing clears the error shown for this field. Validity is then rechecked only for
            // the button; a tip reappears on the next blur.
            tooltipLayout.hide();
            emailInput.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    public class EmployerEmailWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            tooltipLayout.hide();
            employerEmailInput.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    public class AmountWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            tooltipLayout.hide();
            amountPerPaycheckField.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }

    public class PercentWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            String percent = percentPerPaycheckField.getText().toString();
            // The guard plus removing the watcher keeps the setText below from calling this method
            // again while the text is being rewritten.
            if(!LptUtil.isEmpty(percent) && !isUpdatingPercent)
            {
                isUpdatingPercent = true;
                percentPerPaycheckField.removeTextWatcher(this);
                // Dots are dropped and the digits are read as pennies. For example, typing 1, 2, 5
                // gives "125", which becomes an amount of 1.25. formatAmount renders it, and "%"
                // is appended.
                String digits = getPercentText().replace(".", "");
                Money money = LptUtil.isEmpty(digits) ? null : Money.fromPennies(Integer.parseInt(digits));
                percentPerPaycheckField.setText(money == null ? "" : LptUtil.formatAmount(money) + "%");
                // getPercentText excludes the "%", so for "1.25%" the length is 4 and the cursor
                // lands just before the percent sign.
                percentPerPaycheckField.setSelection(getPercentText().length());
                percentPerPaycheckField.addTextWatcher(this);
                isUpdatingPercent = false;
            }
            // These lines run on every change, including edits that cleared the field, so the
            // button state always follows the current text.
            tooltipLayout.hide();
            percentPerPaycheckField.setErrorState(false);
            updateContinueButton(SignupDirectDepositActivity.this);
        }
    }
}
