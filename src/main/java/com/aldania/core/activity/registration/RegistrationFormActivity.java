/*
 * Runs the card registration form: it collects name, address, email, mobile, birth date, SSN and a
 * four-digit PIN, checks each field as it changes, and sends the result on to the rest of the
 * registration flow. onCreate sets up the inputs, then starts the agreements request and, on the
 * super-funnel path, a prospect request, counting them in pendingRequests. onServiceEvent handles
 * each reply on the UI thread, and onRequestFinished calls prefillForm once the count reaches
 * zero. Every text watcher updates a cached value and a validity flag, then calls
 * onAddressChanged, which turns on the continue button only when every required flag is true.
 * onContinueClick checks the age lockout and the agreement, builds a RegisterCardRequest, may
 * verify the address first, and finishes in submitRegistration.
 */
package com.aldania.core.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.PickyDatePicker;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetAgreementsResponse;
import com.aldania.core.data.gateway.GetProspectResponse;
import com.aldania.core.data.gateway.PiiData;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationAddress;
import com.aldania.core.data.gateway.SubmitIDOnboardingResponse;
import com.aldania.core.data.gateway.VerifyAddressRequest;
import com.aldania.core.data.gateway.VerifyAddressResponse;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.ProgressLine;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.fragment.GDEditAddressFragment;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.network.gateway.registration.DeleteProspectPacket;
import com.aldania.core.network.gateway.registration.GetProspectPacket;
import com.aldania.core.network.gateway.registration.RegistrationVerifyAddressPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import security.InputSecurityHelper;

/**
 * Besides its own fields, onAddressChanged and onFocusChanged are overrides, so the address
 * fragment and the activity's own inputs share one validity gate and one focus hook.
 */
public class RegistrationFormActivity extends RegistrationSubmitBaseActivity implements GDEditAddressFragment.GDEditAddressListener
{
    public CheckBox agreementCheckBox;
    public LptButton continueButton;
    public ZenleRoTextInput emailInput;
    public ZenleRoTextInput mobileInput;
    public ZenleRoTextInput createPinInput;
    public ZenleRoTextInput confirmPinInput;
    public ZenleRoTextInput ssnInput;
    public ZenleRoTextInput firstNameInput;
    public ZenleRoTextInput lastNameInput;
    public ZenleRoTextInput dobInput;

    public LptTextView titleView;
    public LptTextView descriptionView;
    public LptButton uploadIdButton;

    /**
     * Cached copies of the field text, written by the text watchers and read when the request is
     * built; pin and confirmPin are compared in isPinMatching.
     */
    public String firstName, lastName, mobileNumber, email, dob, ssn, pin, confirmPin;
    /**
     * These starting values are replaced in onCreate by the date eighteen years before today, and
     * later by each date the picker returns, so the picker reopens on the last chosen date.
     */
    public int dobYear = 1990, dobMonth = 0, dobDay = 1;

    public GDEditAddressFragment addressFragment = null;

    /**
     * Each flag is set by its field's watcher or by prefillForm, and onAddressChanged ANDs them
     * together with the address fragment's flags; agreementAccepted is kept apart from that check
     * and is tested only in onContinueClick.
     */
    public boolean firstNameValid = false, lastNameValid = false,
        emailValid = false, mobileValid = false,
        dobValid = false, ssnValid = false, pinValid = false, confirmPinValid = false, agreementAccepted = false;
    public LinearLayout agreementOptLayout;
    public CheckBox smsCheckBox;
    /**
     * Counts startup requests still waiting for a reply; onRequestFinished decrements it and calls
     * prefillForm when it reaches zero or below.
     */
    public int pendingRequests = 0;

    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayManager;

    /**
     * Counts address verifications that failed with error 40036. At 3 or more, verification is
     * skipped and the form is submitted as entered; the count is stored in the manager and
     * restored in prefillForm.
     */
    public int addressAttempts = 0;
    /**
     * A copy of the address from the last 40036 failure; if the user submits the same address
     * again, onContinueClick submits it without verifying it again.
     */
    public RegistrationAddress lastAttemptedAddress = null;

    /**
     * Built fresh in onContinueClick and handed to the manager in submitRegistration; prefillForm
     * also uses it for a short time to hold a restored request, then sets it to null.
     */
    public RegisterCardRequest registerCardRequest;

    public ScrollView scrollView;

    public TextView refundTextView;

    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;

    public CheckBox sccCheckBox;
    public LinearLayout secureCardLayout;
    public String networkErrorMessage;

    /**
     * The first address returned by the verify-address reply; the 3707 dialog shows it and can
     * copy it into the request.
     */
    public RegistrationAddress verifiedAddress;

    /**
     * Read from an intent extra; when true, submitRegistration skips the SMS-code screen, and
     * prefillForm may lock the mobile field.
     */
    public boolean skipMobileVerification = false;

    /**
     * Set on the first continue press made without the agreement; the refund text is only shown
     * from the second such press on.
     */
    public boolean continueClicked = false;

    /**
     * Activity.RESULT_OK is -1, so this works out to 0.
     */
    public static final int defaultDialogId = Activity.RESULT_OK + 1;

    /**
     * Returns false for this screen, so back presses are not allowed here.
     */
    @Override
    public boolean allowsBackPress()
    {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setLayoutWithType(R.layout.activity_registration_form, 4);

        this.registrationManager = RegistrationV2Manager.getInstance();
        // Defaults to false when the starting intent carries no such extra.
        this.skipMobileVerification = this.getIntent().getBooleanExtra("registration_skip_mobile_verification", false);

        var progressIndicator = (ProgressLine)this.findViewById(R.id.progress_indicator);
        // The step bar has four dots when a mobile verification step follows and three otherwise;
        // this form is index 2 in both.
        if (this.registrationManager.needsMobileVerification()) {
            progressIndicator.indicatorCount = 4;
            progressIndicator.currentIndex = 2;
            progressIndicator.buildIndicators(this);
        } else {
            progressIndicator.indicatorCount = 3;
            progressIndicator.currentIndex = 2;
            progressIndicator.buildIndicators(this);
        }

        (this.gatewayManager = GatewayAPIManager.getInstance()).addListener(this);

        var properties = new HashMap<String, String>();
        // The same super-funnel flag decides below whether the ID upload button, the name and
        // address fields, and the prospect request are used.
        if (this.registrationManager.signUpResponse.issuperfunnelperso)
            properties.put("context.prop.type", "superFunnel");
        else
            properties.put("context.prop.type", "retailer");

        ei.I("regV2.state.regFormShown", properties);

        // Keeps the soft keyboard closed when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.uploadIdButton = this.findViewById(R.id.btn_upload_id);
        // Super-funnel users do not get the upload button, because their name and address come
        // from the prospect reply.
        if (this.registrationManager.signUpResponse.issuperfunnelperso)
            this.uploadIdButton.setVisibility(View.GONE);
        else
            this.uploadIdButton.setVisibility(View.VISIBLE);

        this.scrollView = this.findViewById(R.id.scroll_view);

        titleView = this.findViewById(R.id.registration_title);
        descriptionView = this.findViewById(R.id.registration_form_description_txt);
        this.firstNameInput = this.findViewById(R.id.edt_registration_first_name);
        lastNameInput = this.findViewById(R.id.edt_registration_last_name);
        dobInput = this.findViewById(R.id.edt_registration_birthdate);
        this.addressFragment = (GDEditAddressFragment) this.getSupportFragmentManager().findFragmentById(R.id.address_fragment_in_personal_info);
        this.agreementCheckBox = this.findViewById(R.id.cb_agreement);
        agreementOptLayout = this.findViewById(R.id.registration_agreement_opt);

        this.smsCheckBox = this.findViewById(R.id.cb_sms);

        tooltipLayout = this.findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        // The visible-password variation together with no-suggestions turns off autocorrect; names
        // are limited to 25 characters.
        firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        firstNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        firstNameInput.addTextWatcher(new InputFirstNameTextWatcher());
        // Every field's focus handler follows the same pattern: on focus gain it shows the stored
        // tip again if the field is already in error, and on focus loss it checks the field, saves
        // the matching tip in errorTips and shows it.
        firstNameInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "firstname");
            if (hasFocus && firstNameInput.getErrorState()) {
                tooltipLayout.showErrorTip(firstNameInput, tooltipHelper.errorTips.get(firstNameInput));
            } else if (!hasFocus) {
                var valid = true;
                if (LptUtil.isNullOrEmpty(firstName)) {
                    valid = false;
                    tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_empty);
                    firstNameInput.setErrorState(true);
                } else if (firstName.length() < 2) {
                    valid = false;
                    tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_too_short);
                    firstNameInput.setErrorState(true);
                } else if (!firstNameValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_invalid);
                    firstNameInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(firstNameInput, tooltipHelper.errorTips.get(firstNameInput));
            }
        });

        lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        lastNameInput.addTextWatcher(new InputLastNameTextWatcher());
        lastNameInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "lastname");
            if (hasFocus && lastNameInput.getErrorState()) {
                tooltipLayout.showErrorTip(lastNameInput, tooltipHelper.errorTips.get(lastNameInput));
            } else if (!hasFocus) {
                var valid = true;
                if (LptUtil.isNullOrEmpty(lastName)) {
                    valid = false;
                    tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_empty);
                    lastNameInput.setErrorState(true);
                } else if (lastName.length() < 2) {
                    valid = false;
                    tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_too_short);
                    lastNameInput.setErrorState(true);
                } else if (!lastNameValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_invalid);
                    lastNameInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(lastNameInput, tooltipHelper.errorTips.get(lastNameInput));
            }
        });

        // The address fragment reuses the same tooltip layout and helper, so only one error tip is
        // shown anywhere on the form at a time.
        this.addressFragment.tooltipLayout = tooltipLayout;
        this.addressFragment.tooltipHelper = tooltipHelper;

        emailInput = findViewById(R.id.edt_registration_email);
        emailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The info icon opens dialog 3701, which buildDialog makes into the email help message.
        emailInput.setInfoIconOnClickListener(view -> showAlertDialog(3701));

        mobileInput = this.findViewById(R.id.edt_registration_mobile);
        // A mobile status of Passed or Failed hides the field; onAddressChanged then does not
        // require a mobile number.
        if (MobileVerificationStatusEnum.Passed == this.registrationManager.signUpResponse.mobileverificationstatus
            || MobileVerificationStatusEnum.Failed == this.registrationManager.signUpResponse.mobileverificationstatus) {
            mobileInput.setVisibility(View.GONE);
        } else {
            mobileInput.addTextWatcher(new ZenleRoPhoneNumberFormattingTextWatcher());
            mobileInput.addTextWatcher(new InputMobileTextWatcher());
            // Only digits get through, and the total is limited to 14 characters.
            mobileInput.setFilters(new InputFilter[]{new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(14)});
            this.mobileInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                onFocusChanged(hasFocus, "cellphone");
                if (hasFocus && mobileInput.getErrorState()) {
                    tooltipLayout.showErrorTip(mobileInput, tooltipHelper.errorTips.get(mobileInput));
                } else if (!hasFocus) {
                    var valid = true;
                    if (!LptUtil.isValidPhoneNumber(mobileInput.getText().toString())) {
                        valid = false;
                        tooltipHelper.errorTips.put(mobileInput, R.string.registration_phone_error_invalid);
                        mobileInput.setErrorState(true);
                    } else {
                        tooltipLayout.hide();
                        mobileInput.setErrorState(false);
                    }

                    if (!valid)
                        tooltipLayout.showErrorTip(mobileInput, tooltipHelper.errorTips.get(mobileInput));
                }
            });
            mobileInput.setVisibility(View.VISIBLE);
        }

        createPinInput = this.findViewById(R.id.edt_registration_create_pin);
        createPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        InputSecurityHelper.apply(createPinInput);
        // Both PIN fields allow at most four characters and digits only, which matches the
        // length-4 check in InputPinTextWatcher.
        createPinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil.DigitFilter()});

        confirmPinInput = this.findViewById(R.id.edt_registration_confirm_pin);
        confirmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        InputSecurityHelper.apply(confirmPinInput);
        confirmPinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil.DigitFilter()});

        ssnInput = this.findViewById(R.id.edt_registration_ssn);
        this.ssnInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The custom filter comes first and then the 11-character limit, which fits nine digits
        // with two dashes.
        this.ssnInput.setFilters(new InputFilter[]{this.ssnInputFilter, new InputFilter.LengthFilter(11)});
        ssnInput.setInfoIconOnClickListener(view -> showAlertDialog(3702));

        this.continueButton = (LptButton) this.findViewById(R.id.btn_registration_form_continue);
        // Stays disabled until onAddressChanged finds every required field valid.
        this.continueButton.setEnabled(false);

        // agreementAccepted follows the checkbox on every change, including the setChecked call in
        // prefillForm.
        this.agreementCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            this.agreementAccepted = this.agreementCheckBox.isChecked();
        });

        this.dobInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "dob");
            if (hasFocus && dobInput.getErrorState()) {
                tooltipLayout.showErrorTip(dobInput, tooltipHelper.errorTips.get(dobInput));
            } else if (!hasFocus) {
                var valid = true;
                // An empty date and a date that failed to parse get the same invalid tip.
                if (LptUtil.isNullOrEmpty(dob) || !dobValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(dobInput, R.string.registration_birth_error_invalid);
                    dobInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(dobInput, tooltipHelper.errorTips.get(dobInput));
            }
        });
        // Tapping the field opens dialog 1903, the date picker, instead of using typed input.
        this.dobInput.setOnClickListener(view -> showAlertDialog(1903));
        this.dobInput.addTextWatcher(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                dob = dobInput.getInputText();
                if (!LptUtil.isNullOrEmpty(dob)) {
                    try {
                        // A parse that succeeds counts as valid; the parsed value is not kept, so
                        // dob keeps the text exactly as entered.
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        formatter.parse(dob).toString();

                        dobValid = true;
                    } catch (ParseException ex) {
                        dobValid = false;
                        Logging.e("Parse DOB failed in registration form");
                    }
                } else {
                    dobValid = false;
                }
                RegistrationFormActivity activity = RegistrationFormActivity.this;
                if(activity.dobValid) {
                    activity.dobInput.setErrorState(false);
                    activity.tooltipLayout.hide();
                } else {
                    activity.dobInput.setErrorState(true);
                    activity.tooltipHelper.errorTips.put(activity.dobInput, R.string.registration_birth_error_invalid);
                    activity.tooltipLayout.showErrorTip(activity.dobInput, R.string.registration_birth_error_invalid);
                }
                // The date watcher also runs the shared button check, like the other watchers.
                onAddressChanged();
            }
        });

        this.emailInput.addTextWatcher(new InputEmailTextWatcher());
        this.emailInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "email");
            if (hasFocus && emailInput.getErrorState()) {
                tooltipLayout.showErrorTip(emailInput, tooltipHelper.errorTips.get(emailInput));
            } else if (!hasFocus) {
                var valid = true;
                if (LptUtil.isNullOrEmpty(email) || !emailValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(emailInput, R.string.registration_email_error_invalid);
                    emailInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(emailInput, tooltipHelper.errorTips.get(emailInput));
            }
        });

        this.ssnInput.addTextWatcher(new ZipCodeFormattingTextWatcher(1));
        // The formatting watcher is added before the validating watcher, so the ssn value is read
        // after formatting.
        this.ssnInput.addTextWatcher(new InputSSNTextWatcher());
        this.ssnInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "ssn");
            if (hasFocus && ssnInput.getErrorState()) {
                tooltipLayout.showErrorTip(ssnInput, tooltipHelper.errorTips.get(ssnInput));
            } else if (!hasFocus) {
                var valid = true;
                // Checks the raw field text, not the cached ssn, so a field cleared without a
                // watcher pass is still seen as empty.
                if (LptUtil.isNullOrEmpty(ssnInput.getText().toString()) || !ssnValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(ssnInput, R.string.registration_ssn_error_invalid);
                    ssnInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(ssnInput, tooltipHelper.errorTips.get(ssnInput));
            }
        });

        this.createPinInput.addTextWatcher(new InputPinTextWatcher());
        this.createPinInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "atmpin");
            if (hasFocus && createPinInput.getErrorState()) {
                tooltipLayout.showErrorTip(createPinInput, tooltipHelper.errorTips.get(createPinInput));
            } else if (!hasFocus) {
                var valid = true;
                if (LptUtil.isNullOrEmpty(pin)) {
                    valid = false;
                    tooltipHelper.errorTips.put(createPinInput, R.string.registration_pin_error_empty);
                    createPinInput.setErrorState(true);
                } else if (!pinValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(createPinInput, R.string.registration_pin_error_invalid);
                    createPinInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(createPinInput, tooltipHelper.errorTips.get(createPinInput));
            }
        });

        this.confirmPinInput.addTextWatcher(new InputConfirmPinTextWatcher());
        this.confirmPinInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            onFocusChanged(hasFocus, "confirmpin");
            if (hasFocus && confirmPinInput.getErrorState()) {
                tooltipLayout.showErrorTip(confirmPinInput, tooltipHelper.errorTips.get(confirmPinInput));
            } else if (!hasFocus) {
                var valid = true;
                if (LptUtil.isNullOrEmpty(confirmPin)) {
                    valid = false;
                    tooltipHelper.errorTips.put(confirmPinInput, R.string.registration_confirm_pin_error_empty);
                    confirmPinInput.setErrorState(true);
                } else if (!confirmPinValid) {
                    valid = false;
                    tooltipHelper.errorTips.put(confirmPinInput, R.string.registration_confirm_pin_error_invalid);
                    confirmPinInput.setErrorState(true);
                }

                if (!valid)
                    tooltipLayout.showErrorTip(confirmPinInput, tooltipHelper.errorTips.get(confirmPinInput));
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The picker's starting date is eighteen years before today, with the same month and day.
        this.dobYear = calendar.get(Calendar.YEAR) - 18;
        this.dobMonth = calendar.get(Calendar.MONTH);
        this.dobDay = calendar.get(Calendar.DAY_OF_MONTH);

        this.refundTextView = this.findViewById(R.id.registration_form_get_a_refund);
        refundTextView.setMovementMethod(LinkMovementMethod.getInstance());

        var getRefundTxts= this.getResources().getStringArray(R.array.registration_form_get_refund);
        GDSpannableStringBuilder getRefSSB = new GDSpannableStringBuilder();
        getRefSSB.appendText(getRefundTxts[0]);
        // The second string in the array becomes a clickable link to RefundActivity, opened with a
        // clear-top intent; the text stays hidden until the second unaccepted continue press on
        // the online-only path.
        getRefSSB.appendStyled(
                getRefundTxts[1],
                new ClickableForegroundColorSpan(
                        this.getResources().getColor(R.color.primary_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationFormActivity.this.startActivity(RegistrationFormActivity.this.createClearTopIntent(RefundActivity.class));
                    }
                },false));
        refundTextView.setText(getRefSSB);

        this.secureCardLayout = this.findViewById(R.id.edt_registration_secured_credit_card);
        this.sccCheckBox = this.findViewById(R.id.cb_scc);

        if (this.registrationManager.signUpResponse.issuperfunnelperso) {
            // Remote feature 9 controls the secured-card section for super-funnel users and
            // feature 8 for everyone else; whether the section is visible later decides sccoptin
            // and flowtype.
            if (RemoteConfigFeature.isFeatureEnabled(9))
                this.secureCardLayout.setVisibility(View.VISIBLE);
            else
                this.secureCardLayout.setVisibility(View.GONE);
        } else {
            if (RemoteConfigFeature.isFeatureEnabled(8))
                this.secureCardLayout.setVisibility(View.VISIBLE);
            else
                this.secureCardLayout.setVisibility(View.GONE);
        }

        // The progress dialog stays up until onRequestFinished sees the count reach zero.
        // Resetting the count before the first increment means the agreements request alone counts
        // as 1.
        this.showProgressDialog(R.string.loading);
        this.pendingRequests = 0;
        this.pendingRequests++;
        this.gatewayManager.fetchAgreements(this);

        // The super-funnel path adds a second request, so prefillForm waits for both the
        // agreements and the prospect replies. Codes 128 and 129 come back as reqCode in
        // onServiceEvent.
        if (this.registrationManager.signUpResponse.issuperfunnelperso) {
            this.pendingRequests++;
            synchronized (this.gatewayManager) {
                this.gatewayManager.request(this, new GetProspectPacket(), 128, 129);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call in onCreate so that the singleton gateway stops sending
        // events to this activity once it is destroyed.
        this.gatewayManager.listeners.remove(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches onUploadIDClick. Any OK result turns off the upload button, even
        // one with no extras.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            this.uploadIdButton.setEnabled(false);
            if (data != null && data.getExtras() != null) {
                // Only a reply that carries piidata fills the form; the title and description
                // change to the completed wording at the same time.
                var onboardingResponse = (SubmitIDOnboardingResponse) data.getExtras().get("id_onboarding_info");
                if (onboardingResponse != null && onboardingResponse.piidata != null) {
                    this.titleView.setText(R.string.registration_form_title_complete);
                    this.descriptionView.setText(R.string.registration_form_description);
                    this.descriptionView.setVisibility(View.VISIBLE);
                    this.firstNameInput.setText(onboardingResponse.piidata.firstname);
                    this.lastNameInput.setText(onboardingResponse.piidata.lastname);
                    PiiData piiData = onboardingResponse.piidata;
                    this.fillAddressFields(piiData.address, piiData.address2, piiData.city, piiData.state, piiData.zipcode);
                    // The birth date is reformatted as MM/dd/yyyy, which is the pattern the date
                    // watcher parses.
                    this.dobInput.setText(LptUtil.formatDate(onboardingResponse.piidata.dob, "MM/dd/yyyy"));
                }
            }
        }
    }

    public void onUploadIDClick(View view) {
        Intent intent = new Intent(this, IDOnBoardingActivity.class);
        // The result arrives in onActivityResult with request code 10.
        this.startActivityForResult(intent, 10);
    }

    public GetAgreementsResponse agreementsResponse;
    public GetProspectResponse prospectResponse;

    @Override
    public void onServiceEvent(int id, final int reqCode, final Object resultObj)
    {
        super.onServiceEvent(id, reqCode, resultObj);
        // Replies are handled inside runOnUiThread, so every view update below runs on the UI
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Only events with id 201 are handled here; reqCode then tells apart success and
                // failure for agreements (126/127), prospect (128/129), prospect deletion
                // (132/133) and address verification (134/135).
                if (id == 201)
                {
                    switch (reqCode)
                    {
                        case 126:
                        {
                            agreementsResponse = (GetAgreementsResponse)resultObj;
                            var agmtPara = (TextView)RegistrationFormActivity.this.findViewById(R.id.tv_registration_agreement_para);
                            var ssb = new GDSpannableStringBuilder();
                            var paragraphs = RegistrationFormActivity.this.getResources().getStringArray(R.array.registration_first_para_agreement);

                            // The agreement paragraph is put together from seven array strings:
                            // the even-numbered entries are plain text, and the odd-numbered ones
                            // become links only when their agreement URL exists.
                            ssb.appendText(paragraphs[0]);

                            var missingProps = new ArrayList<String>();

                            // Each agreement with no URL is added to missingProps by its enum
                            // value; at the end those values are joined with commas as an event
                            // property.
                            var agmtUrl = RegistrationFormActivity.this.getAgreementUrl(AgreementTypeEnum.eSign);
                            if (LptUtil.isNullOrEmpty(agmtUrl)) {
                                missingProps.add(String.valueOf(AgreementTypeEnum.eSign.getValue()));
                            } else {
                                ssb.appendStyled(paragraphs[1], new ClickableForegroundColorSpan(RegistrationFormActivity.this.getResources().getColor(R.color.primary_color), view -> {
                                    RegistrationFormActivity.openAgreement(RegistrationFormActivity.this, AgreementTypeEnum.eSign);
                                }));
                            }

                            ssb.appendText(paragraphs[2]);

                            // The deposit account agreement is preferred, and the cardholder
                            // agreement is used only when it has no URL. The same order sets daa
                            // or cha in onContinueClick. When both are missing, both values are
                            // recorded.
                            agmtUrl = RegistrationFormActivity.this.getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement);
                            if (!LptUtil.isNullOrEmpty(agmtUrl)) {
                                ssb.appendStyled(paragraphs[3], new ClickableForegroundColorSpan(RegistrationFormActivity.this.getResources().getColor(R.color.primary_color), view -> {
                                    RegistrationFormActivity.openAgreement(RegistrationFormActivity.this, AgreementTypeEnum.DepositAccountAgreement);
                                }));
                            } else {
                                agmtUrl = RegistrationFormActivity.this.getAgreementUrl(AgreementTypeEnum.CardHolderAgreement);
                                if (!LptUtil.isNullOrEmpty(agmtUrl)) {
                                    ssb.appendStyled(RegistrationFormActivity.this.getString(R.string.registration_first_para_card_holder_agreement),
                                            new ClickableForegroundColorSpan(RegistrationFormActivity.this.getResources().getColor(R.color.primary_color), view -> {
                                        RegistrationFormActivity.openAgreement(RegistrationFormActivity.this, AgreementTypeEnum.CardHolderAgreement);
                                    }));
                                } else {
                                    missingProps.add(String.valueOf(AgreementTypeEnum.DepositAccountAgreement.getValue()));
                                    missingProps.add(String.valueOf(AgreementTypeEnum.CardHolderAgreement.getValue()));
                                }
                            }

                            ssb.appendText(paragraphs[4]);

                            agmtUrl = RegistrationFormActivity.this.getAgreementUrl(AgreementTypeEnum.PrivacyPolicy);
                            if (!LptUtil.isNullOrEmpty(agmtUrl)) {
                                ssb.appendStyled(paragraphs[5], new ClickableForegroundColorSpan(RegistrationFormActivity.this.getResources().getColor(R.color.primary_color), view -> {
                                    RegistrationFormActivity.openAgreement(RegistrationFormActivity.this, AgreementTypeEnum.PrivacyPolicy);
                                }));

                            } else {
                                missingProps.add(String.valueOf(AgreementTypeEnum.PrivacyPolicy.getValue()));
                            }

                            ssb.appendText(paragraphs[6]);


                            agmtPara.setMovementMethod(LinkMovementMethod.getInstance());
                            agmtPara.setText(ssb);

                            // Any missing URL leads to dialog 3705, which cannot be cancelled and
                            // returns the user to the pre-login welcome screen.
                            if (missingProps.size() > 0) {
                                var properties = new HashMap<String, String>();
                                properties.put("context.prop.missing_response_property", TextUtils.join(",", missingProps));

                                ei.I("regV2.state.getAgmtFailed", properties);
                                RegistrationFormActivity.this.showAlertDialog(3705);
                            }

                            // Runs for both success and failure, so one bad reply still lowers the
                            // pending count and does not leave the progress dialog stuck.
                            RegistrationFormActivity.onRequestFinished(RegistrationFormActivity.this);
                            break;
                        }
                        case 127:
                        {
                            // When the agreements request fails, the server error codes are joined
                            // into one string and the same 3705 exit dialog is shown.
                            var errorCodes = GdcResponse.getErrorCodesString(((GdcResponse)resultObj));

                            var properties = new HashMap<String, String>();
                            properties.put("context.prop.server_errorcode", errorCodes);
                            ei.I("regV2.state.getAgmtFailed", properties);

                            RegistrationFormActivity.this.showAlertDialog(3705);
                            RegistrationFormActivity.onRequestFinished(RegistrationFormActivity.this);
                            break;
                        }
                        case 128:
                            // prefillForm reads this prospect when the count reaches zero; if the
                            // prospect request fails, the field stays null and prefillForm skips
                            // the super-funnel prefill.
                            RegistrationFormActivity.this.prospectResponse = (GetProspectResponse)resultObj;
                            RegistrationFormActivity.onRequestFinished(RegistrationFormActivity.this);
                            break;
                        case 129:
                        {
                            var errorCodeStr = GdcResponse.getErrorCodesString(((GdcResponse)resultObj));
                            var properties = new HashMap<String, String>();
                            properties.put("context.prop.server_errorcode", errorCodeStr);
                            ei.I("regV2.state.getProspectFailed", properties);
                            RegistrationFormActivity.onRequestFinished(RegistrationFormActivity.this);
                            break;
                        }
                        // Deleting the prospect is only started on the age-lockout path, so
                        // success and failure both end on the same 3706 lockout dialog.
                        case 132:
                            dismissProgressDialog();
                            showAlertDialog(3706);
                            break;
                        case 133:
                        {
                            var errorCodes = GdcResponse.getErrorCodesString(((GdcGatewayResponse)resultObj));

                            var properties = new HashMap<String, String>();
                            properties.put("context.prop.server_errorcode", errorCodes);
                            ei.I("regV2.state.deleteProspectFailed", properties);

                            dismissProgressDialog();
                            showAlertDialog(3706);
                            break;
                        }
                        case 134:
                        {
                            RegistrationFormActivity.this.dismissProgressDialog();
                            var verifyAddressResp = ((VerifyAddressResponse)resultObj);
                            // An empty or null address list goes straight to dialog 1904, which
                            // has no case in buildDialog and so gets the generic error dialog.
                            if (!LptUtil.isListNullOrEmpty(verifyAddressResp.address)) {
                                RegistrationFormActivity.this.verifiedAddress = ((VerifyAddressResponse)resultObj).address.get(0).address;
                                // On success the request's address is replaced by the verified
                                // one, the form shows it, and submission goes ahead without asking
                                // the user.
                                if (verifyAddressResp.isSuccess()) {
                                    RegistrationFormActivity.this.registerCardRequest.address = new RegistrationAddress(RegistrationFormActivity.this.verifiedAddress);
                                    var addr = RegistrationFormActivity.this.registerCardRequest.address;
                                    RegistrationFormActivity.this.fillAddressFields(addr.addresslineone, addr.addresslinetwo, addr.city, addr.state, addr.zip);
                                    RegistrationFormActivity.this.submitRegistration();
                                } else if (verifyAddressResp.isUpdatedAddress()) {
                                    RegistrationFormActivity.this.showAlertDialog(3707);
                                } else {
                                    RegistrationFormActivity.this.showAlertDialog(1904);
                                }
                            } else {
                                RegistrationFormActivity.this.showAlertDialog(1904);
                            }
                            break;
                        }
                        case 135:
                        {
                            RegistrationFormActivity.this.dismissProgressDialog();
                            var verifyAddressFailResp = ((VerifyAddressResponse)resultObj);
                            var verifyAddErrorCodes = GdcResponse.getErrorCodesString(((VerifyAddressResponse)resultObj));

                            var properties = new HashMap<String, String>();
                            properties.put("context.prop.server_errorcode", verifyAddErrorCodes);
                            ei.I("regV2.state.verifyAddressFailed", properties);

                            RegistrationFormActivity.this.networkErrorMessage = LptNetworkErrorMessage.getAddressErrorMessage(verifyAddressFailResp, RegistrationFormActivity.this);

                            // Only error 40036 counts as an attempt. For example, the first and
                            // second such failures show dialog 3708 and scroll to the address; the
                            // third makes addressAttempts 3, which is not below 3, so the form is
                            // submitted as entered.
                            if (GdcResponse.findErrorCode(verifyAddressFailResp, 40036)) {
                                RegistrationFormActivity.this.addressAttempts++;
                                RegistrationFormActivity.this.lastAttemptedAddress = new RegistrationAddress(RegistrationFormActivity.this.registerCardRequest.address);
                                if (RegistrationFormActivity.this.addressAttempts < 3) {
                                    RegistrationFormActivity.this.showAlertDialog(3708);
                                } else {
                                    RegistrationFormActivity.this.submitRegistration();
                                }
                            } else if (!LptUtil.isNullOrEmpty(RegistrationFormActivity.this.networkErrorMessage)) {
                                RegistrationFormActivity.this.showAlertDialog(3713);
                            } else {
                                RegistrationFormActivity.this.showAlertDialog(1904);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the URL of the first agreement whose type matches, or null when no agreements have
     * been loaded or none match; callers treat null and empty the same way.
     */
    public final String getAgreementUrl(AgreementTypeEnum type) {
        if (this.agreementsResponse != null && this.agreementsResponse.agreements != null) {
            for (var agreement : agreementsResponse.agreements) {
                if (agreement.agreementtype == type)
                    return agreement.url;
            }
        }

        return null;
    }

    /**
     * Static so that the link click handlers can pass in the activity. The tap is recorded even
     * when there is no URL, but the web view only opens when a URL is found.
     */
    public static void openAgreement(RegistrationFormActivity activity, AgreementTypeEnum type) {
        var properties = new HashMap<String, String>();
        properties.put("context.prop.type", String.valueOf(type.getValue()));
        ei.I("regV2.action.agmtTap", properties);

        var url = activity.getAgreementUrl(type);
        if (url != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webview_url", url);
            intent.putExtra("webview_right_button_text", R.string.done);
            intent.putExtra("webview_redirect_external_browser", false);
            intent.putExtra("webview_google_doc_pdf", true);
            intent.putExtra("intent_extra_is_session_required", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Locks on the activity while changing the count. Clamping it back to 0 stops extra or late
     * replies from taking it negative, and prefillForm runs each time a reply brings it to zero or
     * below.
     */
    public static void onRequestFinished(RegistrationFormActivity activity) {
        synchronized (activity) {
            activity.pendingRequests--;
            if (activity.pendingRequests <= 0) {
                activity.dismissProgressDialog();
                activity.pendingRequests = 0;
                activity.prefillForm();
            }
        }
    }

    /**
     * Handles the continue press in four stages: age lockout, agreement acceptance, building the
     * request, and then deciding whether the address must be verified before submitRegistration.
     */
    public void onContinueClick(View sender) {
        CoreServices.serviceInstance.engineKeyFactory.hideSoftKeyboard(this, sender);

        ei.I("regV2.action.regFormSubmitTap", null);

        // Reads the date again from the field instead of using the cached value, so the age check
        // sees exactly what is on screen.
        this.dob = this.dobInput.getInputText();

        var coppaFailed = false;

        // An existing lockout fails the check without looking at the date; a new failure sets the
        // lockout below so that later attempts are blocked too.
        if (this.registrationManager.isCoppaLocked())
            coppaFailed = true;
        else if (this.registrationManager.isCoppaFailed(dob))
            coppaFailed = true;

        if (coppaFailed) {
            this.registrationManager.setCoppaLockout(true);
            // Super-funnel users first have their prospect deleted, and the lockout dialog appears
            // when that reply arrives; other users see dialog 3706 right away.
            if (this.registrationManager.signUpResponse.issuperfunnelperso) {
                this.showProgressDialog(R.string.dialog_submitting);
                synchronized (this.gatewayManager) {
                    this.gatewayManager.request(this, new DeleteProspectPacket(), 132, 133);
                }
            } else {
                this.showAlertDialog(3706);
            }

            ei.I("regV2.state.regFormCOPPAFailed", null);
            return;
        }

        // Without the agreement, every press shows dialog 3704. From the second press on,
        // online-only users who are not on the super-funnel path also see the refund text, and the
        // form scrolls to it.
        if (!this.agreementAccepted) {
            if (!this.continueClicked) {
                this.continueClicked = true;
            } else {
                if (this.registrationManager.signUpResponse.isagreementonlineonly && !this.registrationManager.signUpResponse.issuperfunnelperso) {
                    this.refundTextView.setVisibility(View.VISIBLE);
                    // The scroll is posted so that it runs after the refund text is laid out; this
                    // way FOCUS_DOWN reaches the newly shown view.
                    new Handler().post(new Runnable() {
                        public void run() {
                            RegistrationFormActivity.this.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
            this.showAlertDialog(3704);
            return;
        }

        this.showProgressDialog(R.string.dialog_submitting);

        this.registerCardRequest = new RegisterCardRequest();
        this.registerCardRequest.registrationtoken = this.registrationManager.signUpResponse.registrationtoken;
        this.registerCardRequest.dob = dob;
        this.registerCardRequest.atmpin = this.pin;
        this.registerCardRequest.email = this.email;

        // The phone number goes into the request only when it is valid, so a hidden or invalid
        // mobile field leaves cellphone unset.
        if (this.mobileValid) {
            this.registerCardRequest.cellphone = LptUtil.stripPhoneNumber(this.mobileNumber);
            this.registrationManager.cellphone = this.mobileNumber;
        }

        this.registerCardRequest.ssn = LptUtil.stripSsn(ssn);
        this.registerCardRequest.firstname = this.firstName;
        this.registerCardRequest.lastname = this.lastName;

        // The address is read from the fragment's current values, which prefillForm sets directly
        // on the super-funnel path.
        this.registerCardRequest.address = new RegistrationAddress(this.addressFragment.street1Value, this.addressFragment.street2Value, this.addressFragment.cityValue, this.addressFragment.stateValue, this.addressFragment.zipValue);

        this.registerCardRequest.eca = this.agreementAccepted;
        // Only one of daa and cha is set, following the same URL order as the agreement paragraph;
        // if neither URL exists, both stay at their defaults.
        if (!LptUtil.isNullOrEmpty(this.getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement)))
            this.registerCardRequest.daa = this.agreementAccepted;
        else if (!LptUtil.isNullOrEmpty(this.getAgreementUrl(AgreementTypeEnum.CardHolderAgreement)))
            this.registerCardRequest.cha = this.agreementAccepted;
        this.registerCardRequest.privacypolicy = this.agreementAccepted;

        this.registerCardRequest.smsoptin = this.smsCheckBox.isChecked();
        this.registerCardRequest.emailoptin = true;

        // The secured-card choice and the SCC flow type are sent only when the section is visible;
        // otherwise the opt-in is false and the flow type is null.
        if (this.secureCardLayout.getVisibility() == View.VISIBLE) {
            this.registerCardRequest.sccoptin = this.sccCheckBox.isChecked();
            this.registerCardRequest.flowtype = "SCC";
        } else {
            this.registerCardRequest.sccoptin = false;
            this.registerCardRequest.flowtype = null;
        }

        // Super-funnel addresses come from the prospect, so they are never verified.
        if (RegistrationV2Manager.getInstance().signUpResponse.issuperfunnelperso) {
            this.submitRegistration();
            return;
        } else {
            // Resubmitting an address that already failed with 40036 skips verification. A new
            // address is verified while fewer than 3 attempts have failed, and after that it is
            // submitted as entered.
            if (this.addressAttempts > 0 && this.lastAttemptedAddress != null
                    && this.lastAttemptedAddress.isSameWith(this.registerCardRequest.address))
                this.submitRegistration();
            else if (this.addressAttempts < 3) {
                VerifyAddressRequest verifyAddressRequest = new VerifyAddressRequest();
                verifyAddressRequest.addresslineone = this.addressFragment.street1Value;
                verifyAddressRequest.addresslinetwo = this.addressFragment.street2Value;
                verifyAddressRequest.city = this.addressFragment.cityValue;
                verifyAddressRequest.state = this.addressFragment.stateValue;
                verifyAddressRequest.zip = this.addressFragment.zipValue;
                this.gatewayManager.request(this, new RegistrationVerifyAddressPacket(verifyAddressRequest), 134, 135);
            } else {
                this.submitRegistration();
            }
        }
    }

    /**
     * Closes the progress dialog and saves the request and attempt count in the manager, so
     * prefillForm can restore them if the user comes back to this form.
     */
    public final void submitRegistration() {
        this.dismissProgressDialog();

        RegistrationV2Manager.getInstance().registerCardRequest = this.registerCardRequest;
        RegistrationV2Manager.getInstance().attemptCount = this.addressAttempts;

        // When mobile verification is still needed and not skipped, the request is handed to the
        // gateway and the SMS-code screen takes over; this activity finishes. Otherwise the base
        // class submits with true.
        if (this.registrationManager.needsMobileVerification() && !this.skipMobileVerification) {
            GatewayAPIManager.getInstance().updateRegistrationData(this, this.registerCardRequest);
            this.startActivity(this.createClearTopIntent(SendMFACodeActivity.class));
            finish();
        } else {
            this.submitRegistration(true);
        }
    }

    /**
     * Maps the dialog ids used across this form to their dialogs; any id without a case, such as
     * 1904, gets the generic error message.
     */
    @Override
    public Dialog buildDialog(int id) {
        switch (id) {
            case 1903:
                Calendar c = Calendar.getInstance();
                PickyDatePickerDialog datePicker = new PickyDatePickerDialog(this, this.dateSetListener, this.dobYear, this.dobMonth, this.dobDay);
                // The picker cannot go past today's date; it opens on the stored dobYear, dobMonth
                // and dobDay, and dateSetListener handles the result.
                datePicker.setMaxDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                return datePicker;
            case 3704:
                return HoloDialog.createWithButtonRes(this, this.getString(R.string.registration_agreement_error), R.string.ok);
            // The agreement-URL error cannot be cancelled; its only way out is back to the
            // pre-login welcome screen.
            case 3705:
            {
                AlertDialog alertDialog = HoloDialog.createWithListener(this, this.getString(R.string.registration_agreement_url_failure), new View.OnClickListener() {
                    public void onClick(View v) {
                        RegistrationFormActivity.this.registrationManager.startPreLoginWelcome(RegistrationFormActivity.this);
                    }
                });
                alertDialog.setCancelable(false);
                return alertDialog;
            }
            // The lockout dialog cannot be cancelled either; OK closes it and starts the pre-login
            // welcome screen.
            case 3706:
            {
                var exitRegistrationDialog = new HoloDialog(this);
                exitRegistrationDialog.setMessageRes(R.string.registration_form_error_coppa_lockout);
                exitRegistrationDialog.setIconResource(R.drawable.ic_blocked);
                exitRegistrationDialog.setCancelable(false);

                var dialog = exitRegistrationDialog;
                exitRegistrationDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((RegistrationFormActivity)RegistrationFormActivity.this).registrationManager.startPreLoginWelcome(((RegistrationFormActivity)RegistrationFormActivity.this));

                    }
                });
                return exitRegistrationDialog;
            }
            // Scrolls to the address while the dialog is built, so the address section is in view
            // when the dialog closes.
            case 3708:
                this.scrollToAddress();
                return HoloDialog.createWithButtonRes(this, this.getString(R.string.registration_address_does_not_exist), R.string.ok);
            case 3710:
            {
                HoloDialog cipRetryDialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.registration_cip_retry_message), R.string.ok);
                // The retry message is left-aligned, unlike the other dialogs.
                cipRetryDialog.messageText.setGravity(Gravity.LEFT);
                return cipRetryDialog;
            }
            // Shows the message saved by the 135 handler; it scrolls to the address the same way
            // as 3708.
            case 3713:
                this.scrollToAddress();
                return HoloDialog.createWithMessage(this, this.networkErrorMessage);
            case 3701:
                return HoloDialog.createWithButtonRes(this, this.getString(R.string.registration_email_help), R.string.ok);
            case 3702:
                var ssnHelpDialog = new HoloDialog(this);
                ssnHelpDialog.setMessageRes(R.string.registration_ssn_help_title);
                ssnHelpDialog.applyMessageFont(true);
                ssnHelpDialog.setMessage2(this.getString(R.string.registration_ssn_help));
                ssnHelpDialog.setCancelable(false);
                ssnHelpDialog.setIconResource(R.drawable.ic_register_ssn_help_dialog);

                ssnHelpDialog.setPositiveButton(R.string.registration_form_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ssnHelpDialog.dismiss();
                    }
                });
                return ssnHelpDialog;
            // Shows verifiedAddress, which the 134 handler sets before it asks for this dialog.
            // Continue copies the verified address into the request and submits; Go back returns
            // to the address fields.
            case 3707:
            {
                var verifyAddressDialog = new HoloDialog(this);
                verifyAddressDialog.setMessageRes(R.string.registration_address_misspelled);
                verifyAddressDialog.setMessage2(LptUtil.formatAddress(this.verifiedAddress.addresslineone, this.verifiedAddress.addresslinetwo, this.verifiedAddress.city, this.verifiedAddress.state, this.verifiedAddress.zip));
                verifyAddressDialog.setIconResource(R.drawable.ic_pop_success);
                verifyAddressDialog.setCancelable(false);
                var dialog3 = verifyAddressDialog;
                verifyAddressDialog.setPositiveButton(R.string.continue_str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        ((RegistrationFormActivity)RegistrationFormActivity.this).registerCardRequest.address = new RegistrationAddress(((RegistrationFormActivity)RegistrationFormActivity.this).verifiedAddress);
                        ((RegistrationFormActivity)RegistrationFormActivity.this).submitRegistration();

                    }
                });
                var dialog4 = verifyAddressDialog;
                verifyAddressDialog.setNegativeButton(R.string.go_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog4.dismiss();
                        ((RegistrationFormActivity)RegistrationFormActivity.this).scrollToAddress();

                    }
                });
                return verifyAddressDialog;
            }
            default:
                return HoloDialog.createWithButtonRes(this, this.getString(R.string.generic_error_msg), R.string.ok);
        }
    }

    /**
     * Runs once the startup requests are done. It first applies the prospect on the super-funnel
     * path, then restores any request saved by an earlier submitRegistration.
     */
    public final void prefillForm() {
        // A prospect hides the name and address inputs and marks them valid directly. Because no
        // watcher runs for them, the cached values and the fragment fields are set here.
        if (this.registrationManager.signUpResponse.issuperfunnelperso && this.prospectResponse != null) {
            this.titleView.setText(this.getString(R.string.registration_form_title_supper_funnel, this.prospectResponse.firstname, this.prospectResponse.lastname));
            this.firstNameInput.setVisibility(View.GONE);
            this.firstName = this.prospectResponse.firstname;
            this.firstNameValid = true;
            this.lastNameInput.setVisibility(View.GONE);
            this.lastName = this.prospectResponse.lastname;
            this.lastNameValid = true;
            this.findViewById(R.id.address_fragment_in_personal_info).setVisibility(View.GONE);
            this.addressFragment.street1Value = this.prospectResponse.address.addresslineone;
            this.addressFragment.street2Value = this.prospectResponse.address.addresslinetwo;
            this.addressFragment.cityValue = this.prospectResponse.address.city;
            this.addressFragment.stateValue = this.prospectResponse.address.state;
            this.addressFragment.zipValue = this.prospectResponse.address.zip;
            this.addressFragment.street1Valid = true;
            this.addressFragment.street2Valid = true;
            this.addressFragment.cityValid = true;
            this.addressFragment.stateValid = true;
            this.addressFragment.zipValid = true;

            // A prospect that has already accepted eSign hides the agreement row and counts as
            // accepted, so onContinueClick skips the agreement check.
            if (this.prospectResponse.hasacceptedesign) {
                this.agreementOptLayout.setVisibility(View.GONE);
                this.agreementAccepted = true;
            } else {
                this.agreementOptLayout.setVisibility(View.VISIBLE);
            }

            // The prospect's email is used only when the user has not typed one yet.
            if (!LptUtil.isNullOrEmpty(this.prospectResponse.emailaddress) && LptUtil.isNullOrEmpty(this.email)) {
               this.emailInput.setText(this.prospectResponse.emailaddress);
            }
        }

        // Gets whatever request the manager holds; submitRegistration stores its request in that
        // same manager.
        this.registerCardRequest = RegistrationV2Manager.getInstance().getRegisterCardRequest();
        if (this.registerCardRequest != null) {
            this.addressAttempts = RegistrationV2Manager.getInstance().attemptCount;
            // Restoring the attempt count and the last address means a resubmission of the same
            // address skips verification, as in onContinueClick.
            this.lastAttemptedAddress = new RegistrationAddress(this.registerCardRequest.address);

            // Setting each text fires that field's watcher, so the cached values and validity
            // flags are rebuilt from the restored request.
            this.dobInput.setText(this.registerCardRequest.dob);
            this.createPinInput.setText(this.registerCardRequest.atmpin);
            this.confirmPinInput.setText(this.registerCardRequest.atmpin);
            this.emailInput.setText(this.registerCardRequest.email);
            this.ssnInput.setText(this.registerCardRequest.ssn);
            this.firstNameInput.setText(this.registerCardRequest.firstname);
            this.lastNameInput.setText(this.registerCardRequest.lastname);

            if (!LptUtil.isNullOrEmpty(this.registerCardRequest.cellphone)) {
                this.mobileInput.setText(this.registerCardRequest.cellphone);
                this.mobileNumber = registerCardRequest.cellphone;
                this.mobileValid = LptUtil.isValidPhoneNumber(this.mobileNumber);
            }

            // The mobile field stays visible but disabled when remote feature 4 is on and
            // verification is skipped, or when verification already passed or failed.
            if (RemoteConfigFeature.isFeatureEnabled(4) && this.skipMobileVerification) {
                this.mobileInput.setEnabled(false);
            } else if (MobileVerificationStatusEnum.Passed == this.registrationManager.signUpResponse.mobileverificationstatus
                    || MobileVerificationStatusEnum.Failed == this.registrationManager.signUpResponse.mobileverificationstatus) {
                this.mobileInput.setEnabled(false);
            }

            fillAddressFields(this.registerCardRequest.address.addresslineone, this.registerCardRequest.address.addresslinetwo,this.registerCardRequest.address.city,
                    this.registerCardRequest.address.state, this.registerCardRequest.address.zip);

            this.agreementCheckBox.setChecked(this.registerCardRequest.eca);
            this.smsCheckBox.setChecked(this.registerCardRequest.smsoptin);
            this.sccCheckBox.setChecked(this.registerCardRequest.sccoptin);

            // When the manager reports a CIP retry, dialog 3710 shows the retry message over the
            // restored form.
            if (this.registrationManager.isCipRetry()) {
                this.showAlertDialog(3710);
            }

            // Clearing both references means the restored request is applied only once, and the
            // next continue press builds a new one.
            this.registerCardRequest = null;
            RegistrationV2Manager.getInstance().registerCardRequest = null;
        }
    }

    /**
     * Acts as the continue button gate for the whole form, not only the address: each watcher and
     * the address fragment call it after a change.
     */
    @Override
    public void onAddressChanged()
    {
        // The mobile number counts only when its field is visible; once it is GONE, an empty
        // number still lets the button turn on.
        if (this.firstNameValid
                && this.lastNameValid
                && this.addressFragment.street1Valid
                && this.addressFragment.street2Valid
                && this.addressFragment.cityValid
                && this.addressFragment.stateValid
                && this.addressFragment.zipValid
                && this.emailValid
                && this.dobValid
                && this.ssnValid
                && this.pinValid
                && this.confirmPinValid
                && ((this.mobileInput.getVisibility() == View.GONE) || this.mobileValid))
            this.continueButton.setEnabled(true);
        else
            this.continueButton.setEnabled(false);

    }

    /**
     * Reacts only when a field loses focus; the tag names which field was left.
     */
    @Override
    public void onFocusChanged(boolean focusOn, String fieldTag)
    {
        if (!focusOn) {
            var properties = new HashMap<String, String>();
            properties.put("context.regV2.formfield", fieldTag);
            ei.I("regV2.action.regFormFieldEntered", properties);
        }
    }

    /**
     * Hides the keyboard, then scrolls to the top of the address fragment and gives it focus; a
     * fragment with no view is skipped.
     */
    public final void scrollToAddress() {
        var addrParent = this.addressFragment.getView();
        if (addrParent != null) {
            CoreServices.serviceInstance.engineKeyFactory.hideSoftKeyboard(this, addrParent);
            // The scroll is posted so that it runs after the keyboard and layout changes that
            // hiding the keyboard can cause.
            new Handler().post(new Runnable() {
                public void run() {
                    RegistrationFormActivity.this.scrollView.scrollTo(0, addrParent.getTop());
                }
            });
            addrParent.requestFocus();
        }
    }

    /**
     * Passes the values to the address fragment as intent extras, because loadFromIntent is how
     * the fragment fills its own fields.
     */
    public final void fillAddressFields(String street1, String street2, String city, String state, String zip) {
        var intent = new Intent();
        intent.putExtra("address_street", street1);
        intent.putExtra("address_street_2", street2);
        intent.putExtra("address_city", city);
        intent.putExtra("address_state", state);
        intent.putExtra("address_zip", zip);

        this.addressFragment.loadFromIntent(intent);
    }

    /**
     * Caches the first name, stores its validity, and shows an invalid-character tip as soon as
     * such a character is typed.
     */
    public class InputFirstNameTextWatcher extends AfterTextChangedWatcher
    {
        InputFirstNameTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            RegistrationFormActivity.this.firstName = RegistrationFormActivity.this.firstNameInput.getText().toString();
            RegistrationFormActivity.this.firstNameValid = LptUtil.isValidFirstName(RegistrationFormActivity.this.firstName);
            // While typing, only invalid characters are flagged; empty and too-short names are
            // left for the focus-loss handler.
            RegistrationFormActivity.validateInput(RegistrationFormActivity.this, RegistrationFormActivity.this.firstNameInput, R.string.registration_first_name_error_invalid);
            RegistrationFormActivity.this.onAddressChanged();
        }
    }


    /**
     * Same steps as the first-name watcher, for the last name and its own rules.
     */
    public class InputLastNameTextWatcher extends AfterTextChangedWatcher
    {
        InputLastNameTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            RegistrationFormActivity.this.lastName = RegistrationFormActivity.this.lastNameInput.getText().toString();
            RegistrationFormActivity.this.lastNameValid = LptUtil.isValidLastName(RegistrationFormActivity.this.lastName);
            RegistrationFormActivity.validateInput(RegistrationFormActivity.this, RegistrationFormActivity.this.lastNameInput, R.string.registration_last_name_error_invalid);
            RegistrationFormActivity.this.onAddressChanged();
        }
    }

    /**
     * pinValid is tested first, and it requires a non-empty PIN, so a null pin never reaches
     * equals.
     */
    public static boolean isPinMatching(RegistrationFormActivity acivity) {
        return acivity.pinValid && acivity.pin.equals(acivity.confirmPin);
    }

    /**
     * Sets or clears the field's error state based on content: empty text and text without invalid
     * characters clear it, and invalid characters turn it on and show the given tip.
     */
    public static void validateInput(RegistrationFormActivity activity, ZenleRoTextInput input, int errorStringId) {
        var text = input.getText().toString();
        if (LptUtil.isNullOrEmpty(text)) {
            input.setErrorState(false);
            activity.tooltipLayout.hide();
        } else if (LptUtil.containsInvalidCharacters(text)) {
            input.setErrorState(true);
            activity.tooltipHelper.errorTips.put(input, errorStringId);
            activity.tooltipLayout.showErrorTip(input, errorStringId);
        } else {
            input.setErrorState(false);
            activity.tooltipLayout.hide();
        }
    }

    /**
     * Clears the error on every change, then caches the email and its validity; the error only
     * comes back on focus loss.
     */
    public class InputEmailTextWatcher extends AfterTextChangedWatcher
    {
        InputEmailTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            RegistrationFormActivity.this.emailInput.setErrorState(false);
            RegistrationFormActivity.this.tooltipLayout.hide();
            RegistrationFormActivity.this.email = RegistrationFormActivity.this.emailInput.getText().toString();
            RegistrationFormActivity.this.emailValid = LptUtil.isValidEmail(RegistrationFormActivity.this.email);
            RegistrationFormActivity.this.onAddressChanged();
        }
    }

    /**
     * Same pattern as the email watcher: the error is cleared on each change and checked again on
     * focus loss.
     */
    public class InputMobileTextWatcher extends AfterTextChangedWatcher
    {
        InputMobileTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            RegistrationFormActivity.this.mobileInput.setErrorState(false);
            RegistrationFormActivity.this.tooltipLayout.hide();
            RegistrationFormActivity.this.mobileNumber = RegistrationFormActivity.this.mobileInput.getText().toString();
            RegistrationFormActivity.this.mobileValid = LptUtil.isValidPhoneNumber(RegistrationFormActivity.this.mobileNumber);
            RegistrationFormActivity.this.onAddressChanged();

        }
    }

    public class InputSSNTextWatcher extends AfterTextChangedWatcher
    {
        InputSSNTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            RegistrationFormActivity.this.ssnInput.setErrorState(false);
            RegistrationFormActivity.this.tooltipLayout.hide();
            // The cached ssn comes from getInputText, while the focus-loss check reads the raw
            // field text.
            RegistrationFormActivity.this.ssn = RegistrationFormActivity.this.ssnInput.getInputText();
            RegistrationFormActivity.this.ssnValid = LptUtil.isValidSsn(RegistrationFormActivity.this.ssn);
            RegistrationFormActivity.this.onAddressChanged();
        }
    }

    /**
     * Stores the picked date and writes it as MM/dd/yyyy, which starts the date watcher. The month
     * is zero-based, so month 0 with day 5 becomes 01/05 followed by the year.
     */
    public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(PickyDatePicker datePicker, int year, int month, int dayOfMonth)
        {
            RegistrationFormActivity.this.dobYear = year;
            RegistrationFormActivity.this.dobMonth = month;
            RegistrationFormActivity.this.dobDay = dayOfMonth;

            RegistrationFormActivity.this.dobInput.setText(DateFormat.format("MM/dd/yyyy", new GregorianCalendar(RegistrationFormActivity.this.dobYear, RegistrationFormActivity.this.dobMonth, RegistrationFormActivity.this.dobDay)));
        }
    };

    public class InputPinTextWatcher extends AfterTextChangedWatcher
    {
        InputPinTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            pin = createPinInput.getText().toString();
            // A PIN is valid only with exactly four digits that also pass LptUtil.isValidPin.
            pinValid = !LptUtil.isNullOrEmpty(pin) && pin.length() == 4 && TextUtils.isDigitsOnly(pin)
                    && LptUtil.isValidPin(pin);
            // Checks the match again because changing the PIN after the confirmation was typed can
            // break or create a match.
            RegistrationFormActivity.this.confirmPinValid = isPinMatching(RegistrationFormActivity.this);
            var text = createPinInput.getText().toString();
            if (LptUtil.isNullOrEmpty(text)) {
                createPinInput.setErrorState(false);
                tooltipLayout.hide();
            } else if (text.length() == 4 && !LptUtil.isValidPin(text)) {
                createPinInput.setErrorState(true);
                tooltipHelper.errorTips.put(createPinInput, R.string.registration_pin_error_invalid);
                tooltipLayout.showErrorTip(createPinInput, R.string.registration_pin_error_invalid);
            } else {
                createPinInput.setErrorState(false);
                tooltipLayout.hide();
                // Updates the confirmation field's check mark here, so it reflects the new match
                // state after the PIN changes.
                markConfirmPinValid();
            }
            RegistrationFormActivity.this.onAddressChanged();
        }
    }

    /**
     * Caches the confirmation, checks the match again, and either shows the mismatch tip or clears
     * the error and updates the check mark.
     */
    public class InputConfirmPinTextWatcher extends AfterTextChangedWatcher
    {
        InputConfirmPinTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            confirmPin = confirmPinInput.getText().toString();
            confirmPinValid = isPinMatching(RegistrationFormActivity.this);
            // The mismatch tip depends on LptUtil.compare of the confirmation against the PIN
            // returning zero or more, together with the pair not matching.
            if (LptUtil.compare(confirmPin, pin) >= 0 && !confirmPinValid) {
                tooltipHelper.errorTips.put(confirmPinInput, R.string.registration_confirm_pin_error_invalid);
                tooltipLayout.showErrorTip(confirmPinInput, R.string.registration_confirm_pin_error_invalid);
                RegistrationFormActivity.this.confirmPinInput.setErrorState(true);
            } else {
                confirmPinInput.setErrorState(false);
                tooltipLayout.hide();
                markConfirmPinValid();
            }
            RegistrationFormActivity.this.onAddressChanged();
        }
    }

    /**
     * A matching pair gets a green check drawable and the keyboard is hidden; otherwise the
     * field's error state is cleared.
     */
    public final void markConfirmPinValid() {
        if (confirmPinValid) {
            confirmPinInput.setErrorDrawable(R.drawable.ic_check_green);
            CoreServices.serviceInstance.engineKeyFactory.hideSoftKeyboard(this, confirmPinInput);
        } else {
            confirmPinInput.clearErrorState();
        }
    }

    /**
     * Checks each inserted chunk; the whole chunk is kept as soon as one character is a digit or a
     * dash, and a chunk with neither is replaced by an empty string.
     */
    public final InputFilter ssnInputFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int i = start; i < end; i++) {
                if (Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
                    return null;
                }
            }
            return "";
        }
    };
}
