/*
 * Collects the last four SSN digits and a date of birth and, when the sign-up response sets
 * requirescrvremoval, a four-digit ATM PIN typed twice, then sends them through the gateway
 * manager. In onCreate, the signUpResponse flags choose the icon, title, error text, PIN fields
 * and login button action. onNextClick checks the fields one at a time and sends a
 * ValidateSSNDOBPacket tied to events 116 and 117. onServiceEvent handles those events on the UI
 * thread, and in the PIN case follows success with a SetATMPinPacket answered by 118 or 119. Two
 * text watchers keep atmPin, atmPinConfirm and pinsMatch in step with the PIN fields for
 * onNextClick to read, while dialog ids pass through showAlertDialog to buildDialog.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.PickyDatePicker;
import com.aldania.core.activity.utils.PickyDatePickerDialog;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptImageView;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.ValidateSsnDobCallback;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SetATMPinPacket;
import com.aldania.core.network.gateway.registration.ValidateSSNDOBPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import helpers.PinInputHelper;

public class ValidateSSNDOBActivity extends BaseActivity
{
    /**
     * Digits only and at most four characters, set by the filters in onCreate; its text goes into
     * the request exactly as typed.
     */
    public ZenleRoTextInput last4SsnInput;
    public ZenleRoTextInput dobInput;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;
    public GatewayAPIManager gatewayManager;
    public RegistrationV2Manager registrationManager;
    /**
     * Sanitized copy of the PIN field, kept by AtmPinWatcher; it stays empty until the first edit,
     * so the length check fails before any typing.
     */
    public String atmPin = "";
    /**
     * Sanitized copy of the confirm field; this value, not atmPin, goes into SetATMPinPacket, and
     * the two are equal whenever pinsMatch is true.
     */
    public String atmPinConfirm = "";
    public ZenleRoTextInput atmPinInput;
    public ZenleRoTextInput atmPinConfirmInput;
    /**
     * Written only by syncPinConfirmState; while it is true, onNextClick skips every PIN check.
     */
    public boolean pinsMatch = false;
    /**
     * Raised once for each failure response carrying 10069; the invalid-attempts dialog leaves the
     * screen when it reaches 3.
     */
    public int invalidAttempts = 0;
    /**
     * Chosen in onCreate from requirescrvremoval and shown by both the underage dialog and the
     * general error dialog.
     */
    public int errorMessageRes;

    @Override
    public boolean allowsBackPress()
    {
        return false;
    }

    /**
     * These starting values are replaced in onCreate, then by each date picked. The month is
     * zero-based like Calendar.MONTH, so 0 is January.
     */
    public int dobYear = 1990;
    public int dobMonth = 0;
    public int dobDay = 1;

    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_validate_ssndob, 4);
        this.registrationManager = RegistrationV2Manager.getInstance();
        this.gatewayManager = GatewayAPIManager.getInstance();
        // Registers this activity for onServiceEvent; onDestroy removes it again.
        this.gatewayManager.addListener(this);

        this.last4SsnInput = (ZenleRoTextInput)findViewById(R.id.activate_card_last_4_ssn);
        this.dobInput = (ZenleRoTextInput)findViewById(R.id.activate_card_dob);
        last4SsnInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] digitAndMaxLengthFilters = {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)};
        last4SsnInput.setFilters(digitAndMaxLengthFilters);
        // TYPE_NULL keeps the soft keyboard closed, so the date can only be entered through the
        // picker.
        dobInput.setInputType(InputType.TYPE_NULL);
        // A click covers taps while the field already has focus; the focus listener below covers
        // the first tap, which gives the field focus instead of a click.
        dobInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAlertDialog(DIALOG_DATEPICKER);
            }
        });
        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The keyboard is hidden first so it does not stay open behind the picker.
                    CoreServices.instance.keyboardHelper.hideKeyboard(ValidateSSNDOBActivity.this, view);
                    showAlertDialog(DIALOG_DATEPICKER);
                }
            }
        });

        tooltipLayout = (ToolTipLayout)findViewById(R.id.ssn_tooltip_layout);

        // The helper watches the SSN and DOB fields here; the PIN fields are added only in the
        // branch that shows them.
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
        tooltipHelper.addTextWatcher(last4SsnInput);
        tooltipHelper.addTextWatcher(dobInput);

        atmPinInput = (ZenleRoTextInput)findViewById(R.id.activate_card_create_pin);
        atmPinConfirmInput = (ZenleRoTextInput)findViewById(R.id.activate_card_confirm_pin);

        ImageView imageView = (LptImageView) findViewById(R.id.title_icon);

        // This branch shows and wires the PIN fields. The other branch hides them, so pinsMatch
        // and the PIN checks stay unused there.
        if (registrationManager.signUpResponse.requirescrvremoval)
        {
            imageView.setImageResource(R.drawable.ic_validate_ssndob);
            atmPinInput.setVisibility(View.VISIBLE);
            atmPinConfirmInput.setVisibility(View.VISIBLE);

            // PIN fields: digits only, at most four
            InputFilter[] pinAndMaxLengthFilters = {new CharFilterUtil.DigitFilter(), new InputFilter.LengthFilter(4)};
            atmPinInput.setFilters(pinAndMaxLengthFilters);
            atmPinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            PinInputHelper.enablePasswordMode(atmPinInput);

            atmPinConfirmInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            PinInputHelper.enablePasswordMode(atmPinConfirmInput);
            // The confirm field shares the same filter array, so both PINs are capped at four
            // digits.
            atmPinConfirmInput.setFilters(pinAndMaxLengthFilters);

            AfterTextChangedWatcher atmChangeWatcher = new AtmPinWatcher();
            atmPinInput.addTextWatcher(atmChangeWatcher);

            AfterTextChangedWatcher atmChangeConfirmWatcher = new AtmPinConfirmWatcher();
            atmPinConfirmInput.addTextWatcher(atmChangeConfirmWatcher);

            // Hint that the helper shows for the PIN field while it is empty.
            tooltipHelper.emptyTips.put(atmPinInput, R.string.hint_atm_pin);

            // when the confirm field gets focus, check the PIN entered so far
            atmPinConfirmInput.setOnFocusChangeListener(new ToolTipLayoutHelper.TipFocusListener(tooltipHelper, atmPinConfirmInput, new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        // Only the first PIN is flagged here, length before policy; a mismatch is
                        // left for syncPinConfirmState and onNextClick.
                        if (!isPinLengthValid())
                        {
                            atmPinInput.setErrorState(true);
                            tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_length);
                        }
                        else if (!isPinPolicyValid())
                        {
                            atmPinInput.setErrorState(true);
                            tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                        }
                    }
                }
            }));
            tooltipHelper.setFocusListener(atmPinInput, null);

            tooltipHelper.addTextWatcher(atmPinInput);
            tooltipHelper.addTextWatcher(atmPinConfirmInput);

            // The PIN flow uses the card-activation error text, which the underage and general
            // dialogs display.
            errorMessageRes = R.string.activate_card_general_error;
            ((TextView)findViewById(R.id.validate_ssn_dob_title)).setText(R.string.activate_card);
            findViewById(R.id.validate_ssn_dob_detail).setVisibility(View.VISIBLE);
        }
        else
        {
            imageView.setImageResource(R.drawable.ic_create_user);
            atmPinInput.setVisibility(View.GONE);
            atmPinConfirmInput.setVisibility(View.GONE);
            errorMessageRes = R.string.activate_card_for_create_user_general_error;
            ((TextView)findViewById(R.id.validate_ssn_dob_title)).setText(R.string.activate_card_create_secure_login);
            findViewById(R.id.validate_ssn_dob_detail).setVisibility(View.GONE);
        }

        Button loginButton = (Button)findViewById(R.id.btn_create_login);

        // The button starts user creation or login based on requiresusercreation; only user
        // creation shows the "later" link.
        if (registrationManager.signUpResponse.requiresusercreation)
        {
            loginButton.setText(R.string.activate_card_create_secure_login);
            loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    registrationManager.startCreateUser(ValidateSSNDOBActivity.this);
                }
            });
            findViewById(R.id.btn_later_link).setVisibility(View.VISIBLE);
        }
        else
        {
            loginButton.setText(R.string.login);
            loginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    registrationManager.startLoginUser(ValidateSSNDOBActivity.this);
                }
            });
            findViewById(R.id.btn_later_link).setVisibility(View.GONE);
        }

        // The picker opens eighteen years before today on today's month and day, until the user
        // picks a date.
        Calendar calendar = Calendar.getInstance();
        dobYear = calendar.get(Calendar.YEAR) - 18;
        dobMonth = calendar.get(Calendar.MONTH);
        dobDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (registrationManager.signUpResponse.requirescrvremoval)
        {
            ei.I("regV2.state.activateCardShown", null);
        }
        else
        {
            ei.I("regV2.state.validateSSNDOBShown", null);
        }
    }

    /**
     * The owner check runs without a login session: the card check before it keeps none.
     */
    @Override
    public boolean requiresSession() { return false; }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener added in onCreate so the manager stops sending events to a
        // destroyed activity.
        gatewayManager.listeners.remove(this);
    }

    public class AtmPinWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // Reads the field itself, not the Editable, sanitizes it and then refreshes the match
            // state.
            atmPin = LptUtil.sanitize(atmPinInput.getText().toString());
            syncPinConfirmState(ValidateSSNDOBActivity.this);
        }
    }

    public class AtmPinConfirmWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // Same as AtmPinWatcher, for the confirm field, so an edit in either field updates
            // pinsMatch.
            atmPinConfirm = LptUtil.sanitize(atmPinConfirmInput.getText().toString());
            syncPinConfirmState(ValidateSSNDOBActivity.this);
        }
    }

    // Shows the check mark on the confirm field once both PINs are valid and equal
    public static void syncPinConfirmState(ValidateSSNDOBActivity activity)
    {
        // All three must hold. For example, atmPin "1234" with atmPinConfirm "123" gives false,
        // and "1234" with "1234" gives true if LptUtil.isValidAtmPin accepts it.
        if (activity.isPinLengthValid() && activity.atmPin.equals(activity.atmPinConfirm) && activity.isPinPolicyValid())
        {
            activity.pinsMatch = true;
            activity.atmPinConfirmInput.setErrorDrawable(R.drawable.ic_check_green);
        }
        else
        {
            activity.pinsMatch = false;
            // Clearing the error state also removes the green check shown above.
            activity.atmPinConfirmInput.clearErrorState();
        }
    }

    public boolean isPinLengthValid()
    {
        // Exactly four characters after sanitizing. The filters cap input at four, so too short is
        // the case that fails, an empty PIN included.
        return atmPin.length() == 4;
    }

    public boolean isPinPolicyValid()
    {
        return LptUtil.isValidAtmPin(atmPin);
    }

    @Override
    public void onServiceEvent(int module, final int event, final Object data)
    {
        super.onServiceEvent(module, event, data);
        // The parameter is not final, so it is copied into a final local for the anonymous
        // Runnable to read.
        final int fModule = module;
        // Every branch touches views or dialogs, so the handling is posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // events from the gateway manager
                if(fModule == 201)
                {
                    // Made fresh for each event and filled only by the failure cases before it is
                    // passed on.
                    HashMap<String, String> state = new HashMap<>();
                    switch (event)
                    {
                        case 116: // SSN/DOB validated
                        {
                            // In the PIN flow the progress dialog stays up across the second
                            // request; the handlers for 118 and 119 dismiss it.
                            if (registrationManager.signUpResponse.requirescrvremoval)
                            {
                                ei.I("regV2.action.activateCardTried", null);
                                synchronized (gatewayManager)
                                {
                                    // Sends the confirm PIN, which equals atmPin because
                                    // onNextClick only sends the first request when the PINs
                                    // match.
                                    gatewayManager.sendRequest(ValidateSSNDOBActivity.this, new SetATMPinPacket(atmPinConfirm), 118, 119);
                                }
                            }
                            else
                            {
                                dismissProgressDialog();
                                registrationManager.startCreateUser(ValidateSSNDOBActivity.this);
                            }
                            break;
                        }
                        case 117: // SSN/DOB validation failed
                        {
                            // For event 117, data is read as the validation response so its error
                            // codes can be checked.
                            ValidateSSNDOBPacket.ValidateSSNDOBResponse response = (ValidateSSNDOBPacket.ValidateSSNDOBResponse)data;
                            state.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(response));
                            ei.I("regV2.state.validateSSNDOBFailed", state);
                            // Codes are tested in this order and the first match wins, so a
                            // response carrying both 10066 and 10067 flags only the SSN field.
                            if (GdcResponse.findErrorCode(response, 10066))
                            {
                                last4SsnInput.setErrorState(true);
                                tooltipLayout.showErrorTip(last4SsnInput, R.string.activate_card_invalid_ssn_error);
                            }
                            else if (GdcResponse.findErrorCode(response, 10067))
                            {
                                dobInput.setErrorState(true);
                                tooltipLayout.showErrorTip(dobInput, R.string.activate_card_invalid_dob_error);
                            }
                            else if (GdcResponse.findErrorCode(response, 10074))
                            {
                                showAlertDialog(DIALOG_UNDERAGED);
                            }
                            else if (GdcResponse.findErrorCode(response, 10069))
                            {
                                // The count rises before the dialog shows, so the dialog's OK
                                // handler sees the new value.
                                invalidAttempts++;
                                showAlertDialog(DIALOG_3_INVALID_ATTEMPTS);
                            }
                            else
                            {
                                showAlertDialog(DIALOG_GENERAL_ERROR);
                            }
                            // Runs after whichever branch matched, so every failure closes the
                            // progress dialog.
                            dismissProgressDialog();
                            break;
                        }
                        case 118: // ATM PIN set
                        {
                            dismissProgressDialog();
                            if (registrationManager.signUpResponse.requirescrvremoval)
                            {
                                ei.I("regV2.state.activateCardSuccess", null);
                            }
                            // The form is swapped for the success layout in place, without
                            // starting another screen.
                            findViewById(R.id.activate_card_layout).setVisibility(View.GONE);
                            View successLayout = findViewById(R.id.activate_card_success_layout);
                            successLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 119: // setting the ATM PIN failed
                        {
                            dismissProgressDialog();
                            showAlertDialog(DIALOG_GENERAL_ERROR);
                            // For event 119, data is read as a GdcResponse to report its error
                            // codes.
                            state.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)data));
                            ei.I("regV2.state.activateCardFailed", state);
                        }
                        break;
                        }
                    }
            }
        });
    }

    /**
     * Ids passed to showAlertDialog and matched in buildDialog.
     */
    static final private int DIALOG_DATEPICKER = 1903;
    static final private int DIALOG_GENERAL_ERROR = 1904;
    static final private int DIALOG_3_INVALID_ATTEMPTS = 3402;
    static final private int DIALOG_UNDERAGED = 3401;

    @Override
    public Dialog buildDialog(int id)
    {
        // The picker opens on the stored dob fields, so it starts at the last date picked.
        if (id == DIALOG_DATEPICKER)
        {
            Calendar calendar = Calendar.getInstance();
            PickyDatePickerDialog dialog = new PickyDatePickerDialog(
                    this,
                    this.dateSetListener,
                    dobYear,
                    dobMonth,
                    dobDay
            );
            // Today's day, month and year are passed to setMaxDate, in that order.
            dialog.setMaxDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            return (dialog);
        }
        else if (id == DIALOG_3_INVALID_ATTEMPTS)
        {
            // Not cancelable, so OK is the only way to close it.
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(R.string.validate_ssn_dob_invalid_message);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Under 3, closing returns the user to the form for another try. For example,
                    // a second failure leaves the count at 2, while the third raises it to 3 and
                    // leaves the screen.
                    if (invalidAttempts >= 3)
                    {
                        registrationManager.startPreLoginWelcome(ValidateSSNDOBActivity.this);
                    }
                }
            });
            return dialog;
        }
        else if (id == DIALOG_UNDERAGED)
        {
            // Leaves the screen after OK in every case, unlike the invalid-attempts dialog.
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(errorMessageRes);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    registrationManager.startPreLoginWelcome(ValidateSSNDOBActivity.this);
                }
            });
            return dialog;
        }
        // general error, also used for any other id
        return HoloDialog.createWithButtonRes(this, getString(errorMessageRes), R.string.ok);
    }

    /**
     * Stores the pick and fills the DOB field. The field's text is what onNextClick checks and
     * sends.
     */
    public final PickyDatePickerDialog.OnDateSetListener dateSetListener = new PickyDatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(PickyDatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            dobYear = year;
            dobMonth = monthOfYear;
            dobDay = dayOfMonth;
            GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            // Calendar months are zero-based, so year 2000, monthOfYear 0 and day 5 give
            // "01/05/2000".
            CharSequence dobStr = DateFormat.format("MM/dd/yyyy", calendar);
            dobInput.setText(dobStr);
        }
    };

    public void onLaterClick(View v)
    {
        registrationManager.startPreLoginWelcome(this);
    }

    /**
     * Validates the inputs and, if they pass, shows a progress dialog and sends the SSN and DOB
     * request.
     */
    public void onNextClick(View view)
    {
        this.tooltipLayout.hide();
        boolean hasInputError = false;
        // inputs that failed validation

        ArrayList<ZenleRoTextInput> invalidTextInputs = new ArrayList<>();
        // The checks form one else-if chain, so at most one input is flagged per press, checked in
        // the order SSN, DOB, then PIN.
        if (this.last4SsnInput.getText().length() == 0)
        {
            invalidTextInputs.add(this.last4SsnInput);
            last4SsnInput.setErrorState(true);
            tooltipHelper.errorTips.put(last4SsnInput, R.string.activate_card_input_ssn_error);
            hasInputError = true;
        }
        else if (this.last4SsnInput.getText().length() != 4)
        {
            invalidTextInputs.add(this.last4SsnInput);
            last4SsnInput.setErrorState(true);
            tooltipHelper.errorTips.put(last4SsnInput, R.string.activate_card_invalid_ssn_error);
            hasInputError = true;
        }
        else if (this.dobInput.getText().length() == 0)
        {
            invalidTextInputs.add(this.dobInput);
            dobInput.setErrorState(true);
            tooltipHelper.errorTips.put(dobInput, R.string.activate_card_input_dob_error);
            hasInputError = true;
        }
        else if (registrationManager.signUpResponse.requirescrvremoval && !pinsMatch)
        {
            if (!isPinLengthValid())
            {
                invalidTextInputs.add(atmPinInput);
                atmPinInput.setErrorState(true);
                tooltipHelper.errorTips.put(atmPinInput, R.string.activate_card_input_pin_error);
                hasInputError = true;
            }
            else if (!isPinPolicyValid())
            {
                invalidTextInputs.add(atmPinInput);
                atmPinInput.setErrorState(true);
                tooltipHelper.errorTips.put(atmPinInput, R.string.dialog_atm_pin_policy_violation);
                hasInputError = true;
            }
            else if (!atmPin.equals(atmPinConfirm))
            {
                invalidTextInputs.add(atmPinConfirmInput);
                atmPinConfirmInput.setErrorState(true);
                tooltipHelper.errorTips.put(atmPinConfirmInput, R.string.dialog_atm_pin_no_match);
                hasInputError = true;
            }
        }



        // The tip comes from the errorTips entry just stored for the flagged input; with no entry
        // the tooltip stays hidden.
        if (hasInputError && invalidTextInputs.size() > 0)
        {
            // show tip related with first error TextInput
            final ZenleRoTextInput firstInput = invalidTextInputs.get(0);

            if (tooltipHelper.errorTips.containsKey(firstInput))
            {
                tooltipLayout.showErrorTip(firstInput, tooltipHelper.errorTips.get(firstInput));
            }
            else
            {
                tooltipLayout.hide();
            }
        }

        // Hiding the keyboard and showing progress before sending keeps the form out of the way
        // until 116 or 117 arrives.
        if (!hasInputError)
        {
            CoreServices.instance.keyboardHelper.hideKeyboard(this, view);
            showProgressDialog(R.string.loading);

            // The DOB goes as the field text, in the "MM/dd/yyyy" form written by onDateSet.
            ValidateSSNDOBPacket.ValidateSSNDOBRequest packet
                    = new ValidateSSNDOBPacket.ValidateSSNDOBRequest(this.last4SsnInput.getText().toString(),
                                                                     this.dobInput.getText().toString());
            GatewayAPIManager manager = this.gatewayManager;
            synchronized (manager)
            {
                // 116 and 117 are the success and failure events that onServiceEvent handles for
                // this request; the send is made while holding the manager's monitor, as the PIN
                // request in onServiceEvent also does.
                manager.requestWithCallback(this, new ValidateSSNDOBPacket(packet), 116, 117, new ValidateSsnDobCallback(manager));
            }
        }
    }
}
