/*
 * Runs the registration step that checks a prospect's last four SSN digits and date of birth and
 * collects a new four-digit ATM PIN. onCreate registers with GatewayAPIManager and requests the
 * agreements. onServiceEvent uses the agreements reply to build the clickable agreement paragraph.
 * onNextClick validates the fields and sends the SSN/DOB check. When that check succeeds,
 * onServiceEvent hands off to registerProspect through submitFragment. The PIN watchers keep the
 * pin and confirmPin fields current, and every PIN check reads those fields.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.PickyDatePicker;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.GetAgreementsResponse;
import com.aldania.core.data.gateway.RegisterProspectRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import pininput.PinInputHelper;

/**
 * The agreementsResponse field is shared by getAgreementUrl, the link builder and the register
 * request, so every agreement decision depends on the reply stored in the 126 branch.
 */
public class ValidateProspectSSNDOBActivity extends RegistrationSubmitBaseActivity
{
    /**
     * Used only as the starting birthMonth. onCreate overwrites it before the date picker can
     * open.
     */
    public static final int INITIAL_VALUE = 0;
    public ZenleRoTextInput ssnInput;
    public ZenleRoTextInput dobInput;
    public ZenleRoTextInput createPinInput;
    public ZenleRoTextInput confirmPinInput;
    public CheckBox agreementCheckBox;
    /**
     * Both PIN fields start empty, so isPinLengthValid and the match check fail until the watchers
     * fill them in.
     */
    public String pin = "";
    public String confirmPin = "";
    /**
     * These birth defaults only apply until onCreate replaces them with today's month and day,
     * eighteen years back, which is where the picker opens.
     */
    public int birthYear = 1990;
    public int birthMonth = INITIAL_VALUE;
    public int birthDay = 1;
    /**
     * Message used by the default branch of buildDialog, so every dialog id without its own case
     * shows this text.
     */
    public int errorMessageId;
    public RegistrationV2Manager registrationManager;
    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipHelper;
    public GatewayAPIManager gatewayManager;
    public GetAgreementsResponse agreementsResponse;
    /**
     * Stores the picked date so that reopening the picker starts from it, then writes it into
     * dobInput. onNextClick later sends that text as the date of birth.
     */
    public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(PickyDatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            ValidateProspectSSNDOBActivity.this.birthYear = year;
            ValidateProspectSSNDOBActivity.this.birthMonth = monthOfYear;
            ValidateProspectSSNDOBActivity.this.birthDay = dayOfMonth;

            // GregorianCalendar takes the same zero-based month that the picker reports, so
            // monthOfYear 0 formats as "01" under the "MM/dd/yyyy" pattern.
            String MMddyyyy = "MM" + "/" + "dd" + "/" + "yyyy";
            Calendar c = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            ValidateProspectSSNDOBActivity.this.dobInput.setText(DateFormat.format(MMddyyyy, c));
        }
    };

    @Override
    public void onServiceEvent(final int serviceType, final int eventCode, final Object obj)
    {
        // The base handler runs first, on the calling thread, before this activity's own handling
        // is queued.
        super.onServiceEvent(serviceType, eventCode, obj);

        // The branches below touch views, dialogs and fields, so they are posted to the UI thread
        // in case the event arrives on another thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 201: gateway service events
                if (serviceType == 201)
                {
                    switch (eventCode)
                    {
                    // agreements received
                    case 126: {
                        // Stored before any getAgreementUrl call below, because that method
                        // returns null while this field is null.
                        ValidateProspectSSNDOBActivity.this.agreementsResponse = (GetAgreementsResponse) obj;

                        TextView agreementTextView = (TextView) findViewById(R.id.tv_registration_agreement_para);
                        GDSpannableStringBuilder ssb = new GDSpannableStringBuilder();

                        // The string array must hold at least seven entries. Even indexes are
                        // plain text, and odd indexes 1, 3 and 5 are the link labels.
                        String[] data =
                                getResources().getStringArray(R.array.registration_first_para_agreement);

                        ssb.appendText(data[0]);

                        // Collects the numeric values of agreement types that came back without a
                        // URL, for the report and alert after the paragraph is built.
                        ArrayList<String> empty = new ArrayList<>();

                        // A link is only added when the URL is non-empty, so openAgreement is
                        // never reached for a missing agreement from this text.
                        if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.eSign)))
                        {
                            final ValidateProspectSSNDOBActivity activity = ValidateProspectSSNDOBActivity.this;

                            ssb.appendStyled(data[1], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    openAgreement(activity, AgreementTypeEnum.eSign);
                                }
                            }));
                        } else
                        {
                            empty.add(String.valueOf(AgreementTypeEnum.eSign.getValue()));
                        }

                        ssb.appendText(data[2]);
                        if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement)))
                        {
                            final ValidateProspectSSNDOBActivity activity = ValidateProspectSSNDOBActivity.this;
                            ssb.appendStyled(data[3], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    openAgreement(activity, AgreementTypeEnum.DepositAccountAgreement);
                                }
                            }));
                        } else
                        {
                            // The card holder agreement stands in for the deposit account link and
                            // uses its own string instead of data[3]. Both types count as missing
                            // only when neither has a URL.
                            if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.CardHolderAgreement)))
                            {
                                final ValidateProspectSSNDOBActivity activity = ValidateProspectSSNDOBActivity.this;
                                ssb.appendStyled(getString(R.string.registration_first_para_card_holder_agreement), new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        openAgreement(activity, AgreementTypeEnum.CardHolderAgreement);
                                    }
                                }));
                            } else
                            {

                                // Missing values are joined with commas further down, for example
                                // "3,4" if both types are absent and their getValue results are 3
                                // and 4.
                                empty.add(String.valueOf(AgreementTypeEnum.DepositAccountAgreement.getValue()));
                                empty.add(String.valueOf(AgreementTypeEnum.CardHolderAgreement.getValue()));

                            }
                        }

                        ssb.appendText(data[4]);
                        if (!LptUtil.isNullOrEmpty(getAgreementUrl(AgreementTypeEnum.PrivacyPolicy)))
                        {
                            final ValidateProspectSSNDOBActivity activity = ValidateProspectSSNDOBActivity.this;
                            ssb.appendStyled(data[5], new ClickableForegroundColorSpan(getResources().getColor(R.color.primary_color), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    openAgreement(activity, AgreementTypeEnum.PrivacyPolicy);
                                }
                            }));
                        } else
                        {
                            empty.add(String.valueOf(AgreementTypeEnum.PrivacyPolicy.getValue()));
                        }

                        // The email string is appended after the last array entry, so the
                        // paragraph always ends with it whether or not any links were added.
                        ssb.appendText(data[6]);
                        ssb.appendText(getString(R.string.registration_validate_prospect_agreement_email));

                        // Without LinkMovementMethod, the ClickableForegroundColorSpan handlers
                        // would not receive taps on the TextView.
                        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        agreementTextView.setText(ssb);

                        // Closes the loading dialog that onCreate opened before fetchAgreements,
                        // and does so before any alert for missing links appears.
                        dismissProgressDialog();
                        //For tracking
                        if (empty.size() > 0)
                        {
                            // The joined list of missing type values goes into the map under the
                            // missing-property key and is passed to ei.I with the event name.
                            String fields = TextUtils.join(",", empty);
                            HashMap<String, String> telemetryMap = new HashMap<>();
                            telemetryMap.put("context.prop.missing_response_property", fields);
                            ei.I("regV2.state.getAgmtFailed", telemetryMap);

                            // buildDialog has no case for 3705, so this id falls to the default
                            // branch, which shows the errorMessageId text.
                            showAlertDialog(3705);
                        }

                        break;
                    }
                    // agreements request failed
                    case 127: {
                        dismissProgressDialog();
                        // This reply is a GdcResponse, unlike the 126 reply. Its error codes are
                        // flattened into one string for the map.
                        GdcResponse response = (GdcResponse) obj;
                        HashMap<String, String> telemetryMap = new HashMap<>();
                        telemetryMap.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                        ei.I("regV2.state.getAgmtFailed", telemetryMap);
                        showAlertDialog(3705);
                        break;
                    }
                    // SSN/DOB validated
                    case 152: {
                        ValidateProspectSSNDOBActivity.this.dismissProgressDialog();
                        ei.I("regV2.state.validateProspectSuccess", null);
                        // The user has passed the SSN/DOB check, so the account registration
                        // request is built from the PIN and agreement choice.
                        RegisterProspectRequest request = new RegisterProspectRequest();
                        // Reads the raw PIN field text rather than the sanitized pin field, and
                        // sends it as atmpin.
                        request.atmpin = ValidateProspectSSNDOBActivity.this.createPinInput.getText().toString();
                        boolean isAmregAgreed = ValidateProspectSSNDOBActivity.this.agreementCheckBox.isChecked();
                        // The single checkbox value goes to daa when a deposit account URL exists,
                        // otherwise to cha when a card holder URL exists. If neither URL exists,
                        // neither flag is set.
                        if (!LptUtil.isNullOrEmpty(ValidateProspectSSNDOBActivity.this.getAgreementUrl(AgreementTypeEnum.DepositAccountAgreement)))
                        {
                            request.daa = isAmregAgreed;
                        } else if (!LptUtil.isNullOrEmpty(ValidateProspectSSNDOBActivity.this.getAgreementUrl(AgreementTypeEnum.CardHolderAgreement)))
                        {
                            request.cha = isAmregAgreed;
                        }

                        // privacypolicy and eca are always set from the same checkbox value,
                        // whatever URLs came back.
                        request.privacypolicy = isAmregAgreed;
                        request.eca = isAmregAgreed;

                        // submitFragment both shows the progress dialog and is the listener passed
                        // to registerProspect, so the reply goes to it and not to onServiceEvent.
                        ValidateProspectSSNDOBActivity.this.submitFragment.showProgressDialog(R.string.dialog_submitting);
                        GatewayAPIManager.getInstance().registerProspect(ValidateProspectSSNDOBActivity.this.submitFragment,
                                request);
                        break;
                    }
                    // SSN/DOB validation failed
                    case 153: {
                        ValidateProspectSSNDOBActivity.this.dismissProgressDialog();
                        ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse response = (ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBResponse) obj;
                        HashMap<String, String> telemetryMap = new HashMap<>();
                        telemetryMap.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                        ei.I("regV2.state.validateProspectFailed", telemetryMap);

                        int messageResId = R.string.registration_winback_generic_error;
                        // Error code 10125 selects the validation-failed message. Any other or
                        // missing code keeps the generic message.
                        if (GdcResponse.findErrorCode(response, 10125))
                        {
                            //SSN/DOB Validation Failed
                            messageResId = R.string.registration_validate_prospect_validation_failed_error;
                        }

                        final HoloDialog dialog = new HoloDialog(ValidateProspectSSNDOBActivity.this);
                        dialog.setMessageRes(messageResId);
                        // The dialog can't be cancelled, so it closes only through OK. OK just
                        // dismisses it and leaves the form filled in for another try.
                        dialog.setCancelable(false);
                        dialog.setIconResource(R.drawable.ic_alert);
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                        break;
                    }
                    // Only the progress dialog is closed and the error codes passed to ei.I. Id
                    // 1904 has no case in buildDialog, so it shows the default message.
                    case 155: {
                        ValidateProspectSSNDOBActivity.this.dismissProgressDialog();
                        HashMap<String, String> telemetryMap = new HashMap<>();
                        telemetryMap.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) obj));
                        ei.I("regV2.state.validateProspectFailed", telemetryMap);
                        // Like 3705, this id falls through to the default errorMessageId dialog.
                        showAlertDialog(1904);
                        break;
                    }
                    }
                }
            }

        });
    }

    /**
     * Static and given the activity explicitly, so the link click listeners can call it with a
     * captured reference. The type value and event name are passed to ei.I before the URL lookup,
     * even when no page opens.
     */
    public static void openAgreement(ValidateProspectSSNDOBActivity activity, AgreementTypeEnum type)
    {
        HashMap<String, String> telemetryMap = new HashMap<>();
        telemetryMap.put("context.prop.type", String.valueOf(type.getValue()));
        ei.I("regV2.action.agmtTap", telemetryMap);
        String url = activity.getAgreementUrl(type);
        // Only null is checked here. The paragraph links are only created for non-empty URLs.
        if (url != null)
        {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webview_url", url);
            // The extras tell WebViewActivity how to open the page: a Done button, staying inside
            // the app, viewing the document as a PDF, and not requiring a session.
            intent.putExtra("webview_right_button_text", R.string.done);
            intent.putExtra("webview_redirect_external_browser", false);
            intent.putExtra("webview_google_doc_pdf", true);
            intent.putExtra("intent_extra_is_session_required", false);
            activity.startActivity(intent);
        }
    }

    /**
     * Scans the agreements in order and returns the URL of the first entry whose type matches. It
     * returns null if agreements have not arrived, the list is null, or no entry matches.
     */
    public final String getAgreementUrl(AgreementTypeEnum agreementType)
    {
        if (agreementsResponse != null && agreementsResponse.agreements != null)
        {
            for (GetAgreementsResponse.AgreementFields agreementFields : agreementsResponse.agreements)
            {
                // Enum constants are compared by identity, which is exact for enum values.
                if (agreementFields.agreementtype == agreementType)
                {
                    return agreementFields.url;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the layout with type 4. The view lookups below need this layout to be in place
        // first.
        setLayoutWithType(R.layout.activity_validate_prospect_ssn_dob, 4);

        this.registrationManager = RegistrationV2Manager.getInstance();

        gatewayManager = GatewayAPIManager.getInstance();
        // The listener is registered before fetchAgreements, so the 126 or 127 reply reaches
        // onServiceEvent. onDestroy removes it.
        gatewayManager.addListener(ValidateProspectSSNDOBActivity.this);

        showProgressDialog(R.string.dialog_loading_msg);
        // The loading dialog stays open until the 126 or 127 branch dismisses it.
        gatewayManager.fetchAgreements(this);

        ssnInput = (ZenleRoTextInput) findViewById(R.id.validate_prospect_last_4_ssn);
        dobInput = (ZenleRoTextInput) findViewById(R.id.validate_prospect_dob);
        createPinInput = (ZenleRoTextInput) findViewById(R.id.validate_prospect_create_pin);
        confirmPinInput = (ZenleRoTextInput) findViewById(R.id.validate_prospect_confirm_pin);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);

        toolTipLayout = (ToolTipLayout) findViewById(R.id.ssn_tooltip_layout);
        toolTipHelper = new ToolTipLayoutHelper(toolTipLayout);
        toolTipHelper.addTextWatcher(ssnInput);
        toolTipHelper.addTextWatcher(dobInput);
        toolTipHelper.addTextWatcher(createPinInput);
        toolTipHelper.addTextWatcher(confirmPinInput);

        ssnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits pass, and input stops at four characters, which matches the exact length
        // onNextClick requires.
        InputFilter[] ssnFilters = {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)};
        ssnInput.setFilters(ssnFilters);

        // TYPE_NULL keeps the soft keyboard from typing into the field, so the date can only come
        // from the picker.
        dobInput.setInputType(InputType.TYPE_NULL);
        // Both a click and gaining focus open the picker, because a focused field gets no click on
        // the first tap.
        dobInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAlertDialog(1903);
            }

        });
        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    CoreServices.instance.engineKeyFactory.hideKeyboard(ValidateProspectSSNDOBActivity.this, v);
                    showAlertDialog(1903);
                }
            }
        });

        // The PIN fields take the same digit and length-4 filters as the SSN. setRawInputType
        // gives a numeric keypad without changing how the text is displayed.
        createPinInput.setFilters(new InputFilter[] {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});
        createPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        PinInputHelper.setup(createPinInput);
        confirmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        PinInputHelper.setup(confirmPinInput);
        confirmPinInput.setFilters(new InputFilter[] {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)});

        // The watchers copy each field into pin and confirmPin, which the length, policy and match
        // checks read.
        createPinInput.addTextWatcher(new AtmPinWatcher());
        confirmPinInput.addTextWatcher(new AtmPinConfirmWatcher());

        toolTipHelper.setFocusListener(createPinInput, null);
        // The create-PIN field shows the ATM PIN hint as its tip while it is empty.
        toolTipHelper.emptyTips.put(createPinInput, R.string.hint_atm_pin);

        // Moving into the confirm field checks the first PIN early. Length is checked before
        // policy, so a three-digit PIN gets the invalid-PIN tip and not the policy tip.
        toolTipHelper.setFocusListener(confirmPinInput, new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    if (!isPinLengthValid())
                    {
                        createPinInput.setErrorState(true);
                        toolTipHelper.errorTips.put(
                                createPinInput,
                                R.string.registration_validate_prospect_invalid_pin);
                    }
                    else if(!isPinPolicyValid()) {
                        createPinInput.setErrorState(true);
                        toolTipHelper.errorTips.put(
                                createPinInput,
                                R.string.dialog_atm_pin_policy_violation);
                    }
                }
            }
        });

        // This is the message the default dialog shows, including for 3705 and 1904.
        errorMessageId = R.string.registration_winback_generic_error;

        // Opens the picker at today's month and day, eighteen years back. The picker's maximum
        // date is set to today.
        Calendar c = Calendar.getInstance();
        birthYear = c.get(Calendar.YEAR) - 18;
        birthMonth = c.get(Calendar.MONTH);
        birthDay = c.get(Calendar.DAY_OF_MONTH);

        // The agreement box starts checked, so onNextClick's unchecked alert appears only if the
        // user clears it.
        agreementCheckBox.setChecked(true);

        ei.I("regV2.state.validateProspectShown", null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the addListener in onCreate, so the gateway stops calling back into a destroyed
        // activity.
        gatewayManager.listeners.remove(this);
    }

    /**
     * Handles the Next tap. The checks form an else-if chain in this order: SSN, DOB, PIN length,
     * PIN policy, PIN match. Only the first failure is flagged, so errorArray holds at most one
     * view.
     */
    public void onNextClick(View v)
    {
        toolTipLayout.hide();

        boolean hasError = false;
        ArrayList<ZenleRoTextInput> errorArray = new ArrayList<>();
        // The filters cap the length at four, so this fails for zero to three digits.
        if (ssnInput.getText().length() != 4)
        {
            hasError = true;
            errorArray.add(ssnInput);
            ssnInput.setErrorState(true);
            toolTipHelper.errorTips.put(ssnInput, R.string.registration_validate_prospect_invalid_ssn);
        }
        else if (dobInput.getText().length() == 0)
        {
            hasError = true;
            errorArray.add(dobInput);
            dobInput.setErrorState(true);
            toolTipHelper.errorTips.put(
                dobInput,
                R.string.registration_validate_prospect_invalid_dob);
        }
        else if (!isPinLengthValid())
        {
            hasError = true;
            errorArray.add(createPinInput);
            createPinInput.setErrorState(true);
            toolTipHelper.errorTips.put(
                    createPinInput,
                    R.string.registration_validate_prospect_invalid_pin);
        }
        else if(!isPinPolicyValid()) {
            hasError = true;
            errorArray.add(createPinInput);
            createPinInput.setErrorState(true);
            toolTipHelper.errorTips.put(
                    createPinInput,
                    R.string.dialog_atm_pin_policy_violation);
        }
        else if (!pin.equals(confirmPin))
        {
            hasError = true;
            errorArray.add(confirmPinInput);
            confirmPinInput.setErrorState(true);
            toolTipHelper.errorTips.put(
                    confirmPinInput,
                    R.string.registration_validate_prospect_pin_not_match);
        }

        // Shows the tip for the failing field if it has one. Otherwise the tooltip stays hidden.
        if (hasError && errorArray.size() > 0)
        {
            ZenleRoTextInput errorView = errorArray.get(0);
            if (toolTipHelper.errorTips.containsKey(errorView))
            {
                toolTipLayout.showErrorTip(errorView, toolTipHelper.errorTips.get(errorView));
            }
            else
            {
                toolTipLayout.hide();
            }
        }

        if (hasError)
        {
            return;
        }

        // The checkbox is checked only after all fields pass, so a field error takes priority over
        // the agreement alert.
        if (!agreementCheckBox.isChecked())
        {
            showAlertDialog(3902);
            return;
        }

        CoreServices.instance.engineKeyFactory.hideKeyboard(this, v);

        // The tracker key and registration token are read without a null check, so signUpResponse
        // must already be set when Next is tapped.
        RegistrationSignUpResponse signUpResponse = registrationManager.signUpResponse;
        ei.I("regV2.action.validateProspectTap", null);
        showProgressDialog(R.string.dialog_validating_msg);
        // The date of birth goes out as the "MM/dd/yyyy" text written by dateSetListener.
        ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request = new ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest(
                ssnInput.getText().toString(),
                dobInput.getText().toString(),
                signUpResponse.prospecttrackerkey,
                signUpResponse.registrationtoken);
        // The reply arrives in onServiceEvent as 152, 153 or 155. 152 sends the registration
        // request.
        gatewayManager.force_validateProspectSSNDOB(request, this);
    }

    /**
     * Builds a dialog for each id. 1903 is the date picker, 3902 the unchecked-agreement alert,
     * and 3901 a non-cancelable alert that starts the pre-login welcome. Any other id gets the
     * errorMessageId alert.
     */
    @Override
    public Dialog buildDialog(int dialogId)
    {
        switch (dialogId)
        {
        // date of birth picker
        case 1903:
            // The picker opens at the stored birth date, and its maximum is today's date, so
            // future dates can't be chosen.
            Calendar c = Calendar.getInstance();
            PickyDatePickerDialog datePickerDialog = new PickyDatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
            datePickerDialog.setMaxDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
            return datePickerDialog;
        case 3902:
            return HoloDialog.createWithButtonRes(
                    this,
                    getString(R.string.registration_validate_prospect_agreement_unchecked),
                    R.string.ok);
        // The listener restarts the flow at the pre-login welcome. Making the dialog
        // non-cancelable forces that path.
        case 3901:
        {
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    registrationManager.startPreLoginWelcome(ValidateProspectSSNDOBActivity.this);
                }
            };
            Dialog alertDialog =  HoloDialog.createWithListener(
                    this,
                    getString(R.string.registration_agreement_url_failure),
                    listener);

            alertDialog.setCancelable(false);
            return alertDialog;
        }
        // Reached by 3705, 1904 and any other unlisted id.
        default:
            return HoloDialog.createWithButtonRes(
                    this,
                    getString(errorMessageId),
                    R.string.ok);
        }
    }

    /**
     * Always returns false for this screen.
     */
    @Override
    public boolean allowsBackPress()
    {
        return false;
    }

    /**
     * The PIN must be exactly four characters after sanitizing. The empty starting value fails.
     */
    public final boolean isPinLengthValid()
    {
        return pin.length() == 4;
    }

    /**
     * The PIN policy check is delegated to LptUtil on the sanitized PIN.
     */
    public final boolean isPinPolicyValid() {
        return LptUtil.isAtmPinPolicyValid(pin);
    }

    /**
     * Runs after each keystroke in either PIN field. A green check appears only when the length,
     * match and policy checks all pass, and the keyboard is hidden at that moment.
     */
    public static void refreshPinConfirmation(ValidateProspectSSNDOBActivity activity)
    {
        // For example, pin "1357" with confirmPin "135" fails the match, so the state is cleared.
        // Typing "7" passes all three checks, provided "1357" meets the policy.
        if (activity.isPinLengthValid() && activity.pin.equals(activity.confirmPin) && activity.isPinPolicyValid())
        {
            activity.confirmPinInput.setErrorDrawable(R.drawable.ic_check_green);
            CoreServices.instance.engineKeyFactory.hideKeyboard(activity, activity.confirmPinInput);
        }
        else
        {
            // Clearing the state removes any earlier green check, so a later edit to either field
            // withdraws the confirmation.
            activity.confirmPinInput.clearErrorState();
        }
    }

    /**
     * Copies the create field into pin and rechecks the confirmation, so changing the first PIN
     * updates the check on the confirm field too.
     */
    public class AtmPinWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // The sanitized text, not the raw field, is what the length, policy and match checks
            // use.
            pin = LptUtil.sanitizeInput(createPinInput.getText().toString());

            refreshPinConfirmation(ValidateProspectSSNDOBActivity.this);
        }
    }

    /**
     * Copies the confirm field into confirmPin and reruns the same confirmation check as the
     * create watcher.
     */
    public class AtmPinConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            confirmPin = LptUtil.sanitizeInput(confirmPinInput.getText().toString());

            refreshPinConfirmation(ValidateProspectSSNDOBActivity.this);
        }
    }

}
