/*
 * Collects a card's number, expiry month and year, and CVV, checks each field locally, and then
 * runs a two-step gateway check that decides where registration goes next. Text watchers and focus
 * listeners on the four fields keep the Next button enabled only while all four checks pass, and
 * they show or hide the error labels for each field. Tapping Next clears the session and starts a
 * new one. When onSessionValid runs, it sends a card validation request, and event 108 from that
 * request chains a sign-up request whose result, event 110 or 111, picks the next screen or an
 * alert. Gateway events are moved onto the UI thread, and response objects stored in fields are
 * read later by buildDialog when it builds the matching alert.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegistrationSignUpRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gateway.ValidateCardRequest;
import com.aldania.core.data.gateway.ValidateCardResponse;
import com.aldania.core.data.gdc.FundingDelayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationSignUpCallback;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.ValidateCardCallback;
import com.aldania.core.network.gateway.registration.RegistrationSignUpPacket;
import com.aldania.core.network.gateway.registration.ValidateCardPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CardNumberWatcher;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class ValidateCardActivity extends BaseActivity
{
    /**
     * Shared gateway manager. This activity adds itself as a listener in onCreate, removes itself
     * in onDestroy, and locks on the manager around each sendRequest call.
     */
    public GatewayAPIManager gatewayManager;
    public RegistrationV2Manager registrationManager;

    public EditText cardNumberField;
    public EditText expireMonthField;
    public EditText expireYearField;
    public EditText cvvField;

    public Button nextButton;

    public TextView cardNumberError;
    public TextView expireDateError;
    public TextView cvvError;

    public View cvvHelpView;

    /**
     * Assigned by event 109. buildDialog casts its mFlexResponse for alert 3105, so that alert
     * depends on this field having been set first.
     */
    public ValidateCardResponse validateCardResponse;
    /**
     * Assigned only by event 110. Alert 3110 formats its brandurl and brandname, so it depends on
     * an earlier 110 event. The 111 handler uses a local variable of the same name and leaves this
     * field unchanged.
     */
    public RegistrationSignUpResponse signUpResponse;

    /**
     * Lets the screen open without a session; onNextClick starts one itself.
     */
    @Override
    public boolean requiresSession() { return false; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_validate_card, 4);

        gatewayManager = GatewayAPIManager.getInstance();
        // Paired with listeners.remove in onDestroy, so the manager's listener list stops holding
        // this activity once it is destroyed.
        gatewayManager.addListener(this);

        ei.I("regV2.state.validateCardShown", null);

        // The registration session is cleared before getInstance is called, so each showing of
        // this screen begins with a cleared registration session.
        RegistrationV2Manager.clearSession();
        this.registrationManager = RegistrationV2Manager.getInstance();

        this.cvvHelpView = findViewById(R.id.help_card_cvv);
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.cardNumberError = (TextView) findViewById(R.id.error_card_number);
        this.expireDateError = (TextView) findViewById(R.id.error_card_expire_date);
        this.cvvError = (TextView) findViewById(R.id.error_card_cvv);

        cardNumberField = ((EditText) findViewById(R.id.edt_card_number));
        // Each edit re-checks the Next button and hides the card error. The error comes back only
        // when focus leaves an invalid field.
        cardNumberField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState(ValidateCardActivity.this);
                cardNumberError.setVisibility(View.GONE);
            }
        });
        // A second watcher on the same field, given the field and MASTER_CARD. isCardNumberValid
        // removes separators with LptUtil.removeSeparators before counting digits, so separators
        // added while typing do not count toward the 16.
        cardNumberField.addTextChangedListener(new CardNumberWatcher(cardNumberField, ExternalCardTypeEnum.MASTER_CARD));
        cardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButtonState(ValidateCardActivity.this);
                if (!hasFocus) {
                    // Checking only on focus loss keeps a partly typed number from raising an
                    // error while the user is still typing.
                    cardNumberError.setVisibility(!isCardNumberValid() ? View.VISIBLE : View.GONE);
                }
            }
        });

        expireMonthField = ((EditText) findViewById(R.id.edt_card_expire_month));
        expireMonthField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState(ValidateCardActivity.this);
                // the date error is shared by month and year; hide it once the year is valid
                if (isExpireYearValid()) {
                    expireDateError.setVisibility(View.GONE);
                }
            }
        });
        expireMonthField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButtonState(ValidateCardActivity.this);
                if (!hasFocus) {
                    // Losing focus on the month checks only the month. An invalid year leaves the
                    // shared date label hidden here until the year field itself loses focus.
                    expireDateError.setVisibility(!isExpireMonthValid() ? View.VISIBLE : View.GONE);
                }
            }
        });

        expireYearField = ((EditText) findViewById(R.id.edt_card_expire_year));
        expireYearField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState(ValidateCardActivity.this);
                // the date error is shared by month and year; hide it once the month is valid
                if (isExpireMonthValid()) {
                    expireDateError.setVisibility(View.GONE);
                }
            }
        });
        expireYearField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButtonState(ValidateCardActivity.this);
                if (!hasFocus) {
                    // Mirrors the month listener: it checks only the year, so a bad month with a
                    // good year hides the label when the year field loses focus.
                    expireDateError.setVisibility(!isExpireYearValid() ? View.VISIBLE : View.GONE);
                }
            }
        });

        cvvField = ((EditText) findViewById(R.id.edt_card_cvv));
        cvvField.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState(ValidateCardActivity.this);
                cvvError.setVisibility(View.GONE);
                // Runs on every edit that leaves exactly three digits, passing the activity and
                // the CVV field to engineKeyFactory.d.
                if (isCvvValid()) {
                    CoreServices.instance.engineKeyFactory.d(ValidateCardActivity.this, cvvField);
                }
            }
        });
        cvvField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateNextButtonState(ValidateCardActivity.this);
                if (!hasFocus) {
                    cvvError.setVisibility(!isCvvValid() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id) {
        switch (id) {
            case 3101:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_invalid_card_number), R.string.ok);
            case 3102:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_authenticate_failed), R.string.ok);
            case 3103:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_invalid_cvv), R.string.ok);
            case 3104:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_invalid_exp_date), R.string.ok);
            case 3106:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_closed_card), R.string.ok);
            case 3107:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_has_expired), R.string.ok);
            case 3108:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_technical_difficulties), R.string.ok);
            case 3109:
                return HoloDialog.createWithButtonRes(this, getString(R.string.reg_flow_unable_to_register_card), R.string.ok);
            case 3110:
                // Reads the signUpResponse field, which only the 110 handler sets. Its brandurl
                // and brandname fill the format string in that order.
                return HoloDialog.createWithMessage(this, String.format(getString(R.string.reg_flow_invalid_brand), signUpResponse.brandurl, signUpResponse.brandname));
            case 3112: {
                final HoloDialog dialog = HoloDialog.createWithButtonRes(this, getString(R.string.validate_card_already_registered), R.string.login);
                // Replaces the positive button handler so that pressing Login both dismisses the
                // dialog and hands control to registrationManager.startLoginUser.
                dialog.setPositiveButton(R.string.login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        registrationManager.startLoginUser(ValidateCardActivity.this);
                    }
                });
                return dialog;
            }
            case 3105:
                // The cast assumes the 109 response's mFlexResponse is a FundingDelayResponse.
                // Event 109 shows 3105 only for error code 10071. FundingDelayInMinutes is passed
                // twice, for two placeholders in the string.
                FundingDelayResponse response = (FundingDelayResponse) this.validateCardResponse.mFlexResponse;

                return HoloDialog.createWithMessage(this, String.format(getString(R.string.reg_flow_card_has_funding_delay),
                        response.PartnerDescription,
                        response.FundingDelayInMinutes,
                        response.FundingDelayInMinutes));

            case 3111: {
                // The dialog cannot be cancelled, so the only way out is OK, which dismisses it
                // and routes to the pre-login welcome flow.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.registration_form_error_coppa_lockout);
                dialog.setIconResource(R.drawable.ic_blocked);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        registrationManager.startPreLoginWelcome(ValidateCardActivity.this);
                    }
                });

                return dialog;
            }
            default:
                return HoloDialog.createWithButtonRes(this, getString(R.string.validate_card_generic_error), R.string.ok);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity directly from the manager's listener list.
        gatewayManager.listeners.remove(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the CVV help view is showing, any touch hides it and returns false without calling
        // super, so that touch never reaches the views underneath.
        if (this.cvvHelpView != null && this.cvvHelpView.getVisibility() == View.VISIBLE) {
            this.cvvHelpView.setVisibility(View.GONE);
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSessionValid() {
        // The progress dialog stays up across both gateway calls. It is dismissed only by events
        // 109, 110 or 111.
        showProgressDialog(R.string.loading);

        ValidateCardRequest request = new ValidateCardRequest();
        // The card number is sent as the field holds it, separators included, unlike
        // isCardNumberValid, which strips them before checking.
        request.cardnumber = cardNumberField.getText().toString();
        request.cvv = cvvField.getText().toString();
        request.expirationmonth = expireMonthField.getText().toString();
        request.expirationyear = expireYearField.getText().toString();
        // Locking on the manager serialises this sendRequest with the sign-up request sent from
        // onServiceEvent, which locks the same object. Codes 108 and 109 are the events this
        // request later reports through onServiceEvent.
        synchronized (gatewayManager) {
            gatewayManager.sendRequest(this, new ValidateCardPacket(request), 108, 109,
                    new ValidateCardCallback(gatewayManager));
        }
    }

    /**
     * Static and null-guarded, so a listener that fires before nextButton is bound does nothing.
     */
    public static void updateNextButtonState(ValidateCardActivity activity) {
        if (activity.nextButton == null) {
            return;
        }
        // For example, a 16-digit card, month 07, year 29 and CVV 123 enable the button. Changing
        // the month to 13 disables it.
        activity.nextButton.setEnabled(activity.isCardNumberValid() && activity.isExpireMonthValid()
                && activity.isExpireYearValid() && activity.isCvvValid());
    }

    /**
     * Needs exactly two digits in the range 01–12. For example, 1 fails the length check, 00 and
     * 13 fail the range check, and 07 passes.
     */
    public final boolean isExpireMonthValid() {
        String expireMonth = expireMonthField.getText().toString();

        if (expireMonth.length() != 2) {
            return false;
        }

        if (!TextUtils.isDigitsOnly(expireMonth)) {
            return false;
        }

        // Digits have already been checked, so the catch only keeps any parse failure counted as
        // invalid instead of throwing from a listener.
        try {
            int expireValue = Integer.parseInt(expireMonth);
            if (expireValue < 1 || expireValue > 12) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    /**
     * Checks only the form: exactly two digits, with no range or past-date check, so 00 passes and
     * 5 fails.
     */
    public final boolean isExpireYearValid() {
        String expireYear = expireYearField.getText().toString();

        return expireYear.length() == 2 && TextUtils.isDigitsOnly(expireYear);
    }

    /**
     * Exactly 16 digits once separators are removed. A 15-digit or 19-digit number fails, and so
     * does any character that removeSeparators leaves in place.
     */
    public final boolean isCardNumberValid() {
        String cardNumber = LptUtil.removeSeparators(cardNumberField.getText().toString());

        return cardNumber.length() == 16 && TextUtils.isDigitsOnly(cardNumber);
    }

    public final boolean isCvvValid() {
        String cvv = cvvField.getText().toString();
        // Exactly three digits, so a four-digit code is rejected and Next stays disabled.
        return cvv.length() == 3 && TextUtils.isDigitsOnly(cvv);
    }

    @Override
    public void onServiceEvent(final int group, final int code, final Object data) {
        // Calls super first so that base-class handling of every event runs before this screen's
        // own handling.
        super.onServiceEvent(group, code, data);

        // Gateway callbacks may arrive off the main thread. Wrapping the handling in runOnUiThread
        // is needed because every branch touches views or dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // only gateway events are handled here
                if (group != 201) {
                    return;
                }

                switch(code) {
                    // The card check passed. The sign-up request is sent with no fields set, and
                    // the progress dialog is left open for it.
                    case 108: {
                        ei.I("regV2.action.validateCardSignUpTried", null);
                        RegistrationSignUpRequest request = new RegistrationSignUpRequest();
                        synchronized (gatewayManager) {
                            gatewayManager.sendRequest(ValidateCardActivity.this, new RegistrationSignUpPacket(request), 110, 111,
                                    new RegistrationSignUpCallback(gatewayManager));
                        }
                        break;
                    }
                    // Error codes are tested in a fixed order and the first match wins. A response
                    // holding both 10065 and 10063 shows only alert 3101. An unmatched code falls
                    // to 1904.
                    case 109: {
                        dismissProgressDialog();
                        validateCardResponse = (ValidateCardResponse) data;
                        if (GdcResponse.findErrorCode(validateCardResponse, 10065)) {
                            showAlertDialog(3101);
                        }
                        else if (GdcResponse.findErrorCode(validateCardResponse, 10062)) {
                            showAlertDialog(3102);
                        }
                        else if (GdcResponse.findErrorCode(validateCardResponse, 10064)) {
                            showAlertDialog(3103);
                        }
                        else if (GdcResponse.findErrorCode(validateCardResponse, 10063)) {
                            showAlertDialog(3104);
                        }
                        else if (GdcResponse.findErrorCode(validateCardResponse, 10070)) {
                            showAlertDialog(3107);
                        }
                        else if (GdcResponse.findErrorCode(validateCardResponse, 10071)) {
                            showAlertDialog(3105);
                        }
                        else {
                            showAlertDialog(1904);
                        }

                        // Logged for every 109 event, whichever alert was chosen, with all of the
                        // response's error codes joined into one string.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(validateCardResponse));
                        ei.I("regV2.state.validateCardInvalidInput", params);
                        break;
                    }
                    // Keeps the response in the field for alert 3110, but the branching below
                    // reads registrationManager.signUpResponse rather than data.
                    case 110:
                        dismissProgressDialog();
                        signUpResponse = (RegistrationSignUpResponse)data;
                        switch (ValidateCardActivity.this.registrationManager.signUpResponse.flowstatus) {
                            case SignUpFlow_RequiresRegistration:
                            case SignUpFlow_RetryCIP:
                                // Both of these flow statuses first check the lockout. When it is
                                // locked, alert 3111 sends the user back to pre-login and
                                // registration does not continue.
                                if (ValidateCardActivity.this.registrationManager.isCoppaLocked()) {
                                    showAlertDialog(3111);
                                }
                                else {
                                    // Both branches clear the lockout flag. A winback goes to
                                    // ValidateProspectSSNDOBActivity with a clear-top intent and
                                    // ends this screen, while other users go into startCreateUser.
                                    if (ValidateCardActivity.this.registrationManager.signUpResponse.iswinback) {
                                        ValidateCardActivity.this.registrationManager.setCoppaLockout(false);
                                        startActivity(createClearTopIntent(ValidateProspectSSNDOBActivity.class));
                                        finish();
                                    } else {
                                        ValidateCardActivity.this.registrationManager.setCoppaLockout(false);
                                        ValidateCardActivity.this.registrationManager.startCreateUser(ValidateCardActivity.this);
                                    }
                                }
                                break;
                            case SignUpFlow_DiscontinuedProduct:
                                showAlertDialog(3109);
                                break;
                            case SignUpFlow_CardIsClosed:
                                showAlertDialog(3106);
                                break;
                            case SignUpFlow_CardHasExpired:
                                showAlertDialog(3107);
                                break;
                            case SignUpFlow_CardIsRegistered:
                                // Either flag sends the user to ValidateSSNDOBActivity. Otherwise
                                // the card is registered with nothing pending, so the user goes
                                // straight to login.
                                if (ValidateCardActivity.this.registrationManager.signUpResponse.requirescrvremoval || ValidateCardActivity.this.registrationManager.signUpResponse.requiresusercreation) {
                                    startActivity(createClearTopIntent(ValidateSSNDOBActivity.class));
                                    finish();
                                } else {
                                    ValidateCardActivity.this.registrationManager.startLoginUser(ValidateCardActivity.this);
                                }
                                break;
                            case SignUpFlow_CardBelongsToDifferentBrand:
                                showAlertDialog(3110);
                                break;
                            case SignUpFlow_OFACDecline:
                            case SignUpFlow_OFACReview:
                            case SignUpFlow_RefundCard:
                                // Three flow statuses share this path and go to startCipNegative
                                // on a fresh getInstance call.
                                RegistrationV2Manager.getInstance().startCipNegative(ValidateCardActivity.this);
                                break;

                            case SignUpFlow_NPNRManualReview:
                            case SignUpFlow_NPNRRestricted:
                            case SignUpFlow_NPNRRestrictedPersoEligible:
                            case SignUpFlow_NPNRPersoEligible:
                            case SignUpFlow_RegisteredNPNR:
                                // Every one of these five statuses uses the same rule: with
                                // requiresusercreation set the user continues to SSN/DOB,
                                // otherwise alert 3112 offers a login.
                                if (ValidateCardActivity.this.registrationManager.signUpResponse.requiresusercreation) {
                                    // sign up, go to SSN/DOB
                                    startActivity(createClearTopIntent(ValidateSSNDOBActivity.class));
                                    finish();
                                } else {
                                    // card already registered, offer to log in
                                    showAlertDialog(3112);
                                }

                                break;
                            case SignUpFlow_CardNumberOrCvvIsInvalid:
                                showAlertDialog(3101);
                                break;

                            default:
                                // Any flow status without a case, including a null-free unknown
                                // value, shows the generic error through id 1904.
                                showAlertDialog(1904);
                        }
                        break;
                    case 111: {
                        dismissProgressDialog();
                        // This local variable shadows the field, so the field keeps whatever the
                        // last 110 event stored.
                        RegistrationSignUpResponse signUpResponse = (RegistrationSignUpResponse) data;
                        // The array form matches if any one of the listed codes is present. Checks
                        // run top to bottom, so 40501 wins over 40510 when both appear.
                        if (GdcResponse.findErrorCode(signUpResponse, new int[]{40501, 40506})) {
                            showAlertDialog(3101);
                        } else if (GdcResponse.findErrorCode(signUpResponse, new int[]{40507, 40508, 40509})) {
                            showAlertDialog(3108);
                        } else if (GdcResponse.findErrorCode(signUpResponse, 40510)) {
                            showAlertDialog(3109);
                        } else {
                            showAlertDialog(1904);
                        }

                        // Logged for every 111 event, with that response's error codes.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(signUpResponse));
                        ei.I("regV2.state.validateCardSignUpFailed", params);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    public void onNextClick(View view) {
        // Passes the activity and the tapped view to engineKeyFactory.d before the session work
        // starts.
        CoreServices.instance.engineKeyFactory.d(this, view);

        // Clears the current session before initSession(5) so that the validation request in
        // onSessionValid runs under a new session.
        CoreServices.clearSession();
        initSession(5);
    }

    public void onCVVHelpClick(View view) {
        // Toggles the help view between GONE and VISIBLE. While it is showing, dispatchTouchEvent
        // hides it on the next touch.
        if (this.cvvHelpView != null) {
            if (this.cvvHelpView.getVisibility() == View.GONE) {
                this.cvvHelpView.setVisibility(View.VISIBLE);
            }
            else {
                this.cvvHelpView.setVisibility(View.GONE);
            }
        }
    }
}
