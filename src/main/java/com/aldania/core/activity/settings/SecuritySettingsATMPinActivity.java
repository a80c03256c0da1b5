/*
 * Lets the user enter a four-digit ATM PIN twice and submits it either during card activation or
 * as a standalone PIN change. Text watchers refresh newPin, confirmPin and pinsMatch on every
 * edit. The focus listeners and the title-bar Next button read that shared state to flag fields
 * and show tooltips. Once validation passes, the activation path sends an ActivatePacket at once.
 * The settings path first opens VerifyPasswordActivity and sends a SetATMPinPacket only when it
 * returns RESULT_OK. Replies come back through onServiceEvent, which shows success dialogs built
 * by buildDialog or error messages.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.CardActivateRequest;
import com.aldania.core.data.gdc.CardActivateResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ActivatePacket;
import com.aldania.core.network.card.packets.SetATMPinPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class SecuritySettingsATMPinActivity extends BaseActivity {

    public ToolTipLayout tooltipLayout;
    public LptErrorEditText newPinField;
    public LptErrorEditText confirmPinField;

    /**
     * Both start empty so the length checks and comparePins work before the user types anything;
     * the watchers replace them after each edit.
     */
    public String newPin = "";
    public String confirmPin = "";

    /**
     * True only when both entries are non-empty and equal; comparePins recomputes it after every
     * change to either field.
     */
    public boolean pinsMatch = false;

    /**
     * Tooltip text for the new-PIN field. The save listener overwrites it with the reason for the
     * latest failure, and the focus listener reuses it when the field gains focus again.
     */
    public int pinErrorMessage = R.string.dialog_pin_invalid;
    /**
     * Chooses the submission path for the whole activity: activation request when true, password
     * check and PIN change when false.
     */
    public boolean fromActivateCard;

    public String cvv;
    public String expirationMonth;
    public String expirationYear;

    public AccountDataManager accountDataManager;
    public UserDataManager userDataManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_security_setting_pin);
        Intent intent = getIntent();
        // The card extras are read only on the activation path; otherwise cvv and the expiration
        // fields stay null and go unused.
        fromActivateCard = intent.getBooleanExtra("settings_pin_from_activate_card_screen", false);
        if (fromActivateCard) {
            cvv = intent.getStringExtra("activate_card_cvv");
            expirationMonth = intent.getStringExtra("activate_card_expiration_month");
            expirationYear = intent.getStringExtra("activate_card_expiration_year");
        }
        userDataManager = CoreServices.getUserDataManager();
        // Registering with both managers routes their replies to onServiceEvent; onDestroy removes
        // this activity from both listener lists.
        userDataManager.addListener(this);
        accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        accountDataManager.addListener(this);
        titleBar.setTitleAndRightText(R.string.set_pin, R.string.next);
        titleBar.setRightButtonClickListener(saveClickListener);

        tooltipLayout = (ToolTipLayout) findViewById(R.id.pin_tooltip_layout);

        newPinField = (LptErrorEditText) findViewById(R.id.edt_pin_new);
        confirmPinField = (LptErrorEditText) findViewById(R.id.edt_pin_new_confirm);

        newPinField.setRawInputType(Configuration.KEYBOARD_12KEY | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPinField.setRawInputType(Configuration.KEYBOARD_12KEY | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        newPinField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPinField.setTransformationMethod(new PasswordTransformationMethod());


        // LengthFilter(4) stops input at four characters, so the later "length != 4" check can
        // only catch entries that are too short. DigitFilter restricts the characters.
        newPinField
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(4),
                        new CharFilterUtil.DigitFilter()});
        confirmPinField
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(4),
                        new CharFilterUtil.DigitFilter()});

        newPinField.addTextChangedListener(new NewPinWatcher());
        // On gaining focus, the tip reappears only while the field is still flagged; losing focus
        // always hides it.
        newPinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    if (newPinField.getErrorState()) {
                        tooltipLayout.showErrorTip(newPinField, pinErrorMessage);
                     }
                } else {
                    tooltipLayout.hide();
                }
            }
        });

        confirmPinField.addTextChangedListener(new PinConfirmWatcher());
        confirmPinField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    if (confirmPinField.getErrorState()) {
                        tooltipLayout.showErrorTip(confirmPinField, R.string.dialog_pin_not_match);
                    }
                } else {
                    tooltipLayout.hide();
                    // On leaving the confirm field, a non-empty mismatch is flagged at once so the
                    // user sees it before pressing Next; an empty confirm field waits for the save
                    // check.
                    if (confirmPin.length() != 0) {
                        if (pinsMatch == false) {
                            confirmPinField.setErrorState(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDataManager.listeners.remove(this);
        accountDataManager.listeners.remove(this);
    }

    /**
     * Validates both entries, moves focus or shows a tooltip on the first failing field, and
     * otherwise starts the submission for the current flow.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ei.H("account.action.changePINSubmitted", null);


            LptErrorEditText errorField = null;

            // Checks run in the order empty, too short, insecure, and the first failure sets
            // pinErrorMessage; for example "12" passes the empty test, fails the length test and
            // gets dialog_pin_invalid.
            if (newPin.length() == 0) {
                errorField = newPinField;
                errorField.setErrorState(true);
                pinErrorMessage = R.string.dialog_pin_empty;
            } else if (newPin.length() != 4) {
                errorField = newPinField;
                errorField.setErrorState(true);
                pinErrorMessage = R.string.dialog_pin_invalid;
            } else if(!LptUtil.isSecurePin(newPin)) {
                errorField = newPinField;
                errorField.setErrorState(true);
                pinErrorMessage = R.string.dialog_pin_insecure;
            }

            // The match check runs whatever the new-PIN result, so both fields can be flagged
            // together; errorField keeps the new-PIN field in that case so focus goes there first.
            if (pinsMatch == false) {
                confirmPinField.setErrorState(true);
                if (errorField == null) {
                    errorField = confirmPinField;
                }
            }

            if(errorField != null) {
                // A field that already has focus gets no focus-change event, so the tip is shown
                // directly. Otherwise requestFocus triggers the focus listener, which shows the
                // tip because the error state was just set.
                if(errorField.hasFocus()) {
                    if(errorField == newPinField) {
                        tooltipLayout.showErrorTip(newPinField, pinErrorMessage);
                    } else if(errorField == confirmPinField) {
                        tooltipLayout.showErrorTip(confirmPinField, R.string.dialog_pin_not_match);
                    }
                } else {
                    errorField.requestFocus();
                }
            } else {
                if (fromActivateCard) {
                    showProgressDialog(R.string.please_wait);

                    String pin = newPinField.getEditableText().toString();
                    accountDataManager.userDataManager.refreshSessionTimeout();
                    CardActivateRequest request = new CardActivateRequest();
                    request.CVV = cvv;
                    request.AccountID = accountDataManager.accountId;
                    request.CardExpiration = String.format(Locale.US, "%s/%s", expirationMonth, expirationYear);
                    request.ATMPin = pin;
                    // 20 and 21 are the success and failure codes that onServiceEvent handles
                    // under event group 40.
                    accountDataManager.sendRequest(SecuritySettingsATMPinActivity.this,
                            new ActivatePacket(accountDataManager.session, request), 20, 21);
                } else {
                    Intent verifyPWIntent = new Intent(SecuritySettingsATMPinActivity.this, VerifyPasswordActivity.class);
                    verifyPWIntent.putExtra("code_msg", getString(R.string.settings_change_pin_password_msg));
                    verifyPWIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 is the one onActivityResult matches before sending the PIN
                    // change.
                    startActivityForResult(verifyPWIntent, 1);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out of the password screen,
        // sends nothing and leaves the entered PINs in place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        showProgressDialog(R.string.please_wait);

                        String pin = newPinField.getText().toString();
                        userDataManager.refreshSessionTimeout();
                        // 34 and 35 are the success and failure codes handled under event group
                        // 10.
                        userDataManager.sendRequest(SecuritySettingsATMPinActivity.this,
                                new SetATMPinPacket(userDataManager.session,
                                        userDataManager.getAccountDataManager().accountId, "", pin), 34, 35);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceEvent(final int eventGroup, final int eventCode, final Object response) {
        // The handling runs on the UI thread because every branch dismisses or shows dialogs,
        // toasts or other views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // group 10: user manager events, group 40: account manager events
                if (eventGroup == 10) {
                    if (eventCode == 34) {
                        dismissProgressDialog();
                        // 1315 and 1316 are the two ids that buildDialog turns into success
                        // dialogs.
                        showAlertDialog(1315);
                    }
                    else if (eventCode == 35) {
                        dismissProgressDialog();
                        LptNetworkErrorMessage.showErrorDialog(SecuritySettingsATMPinActivity.this, null, getResources().getString(R.string.set_pin_failed));
                    }
                }

                else if (eventGroup == 40) {
                    if (eventCode == 20) {
                        CardActivateResponse gdcResponse = (CardActivateResponse) response;
                        dismissProgressDialog();
                        ei.H("activateCard.state.activateSucceeded", null);

                        // When the activation reply reports the card is still inactive, a
                        // non-cancelable notice is shown and the user stays on this screen instead
                        // of getting the success dialog.
                        if (gdcResponse.IsActive) {
                            if (userDataManager.hasTempCard())
                                showAlertDialog(1316);
                            else
                                showAlertDialog(1315);
                        } else {
                            final HoloDialog dialog = new HoloDialog(SecuritySettingsATMPinActivity.this);
                            dialog.setIconResource(R.drawable.ic_alert_security);
                            dialog.setMessageRes(R.string.settings_activate_card_double_check);
                            dialog.setCancelable(false);
                            dialog.setDefaultPositiveButton();
                            dialog.show();
                        }

                    } else if (eventCode == 21) {
                        GdcResponse gdcResponse = (GdcResponse) response;
                        String errorMessage;
                        // A null response gets the generic message and logs a client error code.
                        // Otherwise a match on either listed server error code gives the
                        // invalid-input message, and any other error gives the unexpected-error
                        // text.
                        if(GdcResponse.isNullResponse(gdcResponse)) {
                            errorMessage = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientErrorCode(180200);
                        } else {
                            if(GdcResponse.findErrorCode(gdcResponse, new int[]{30310002, 30316003})) {
                                errorMessage = getString(R.string.card_activate_invalid_input);
                            }
                            else {
                                errorMessage = getString(R.string.gdc_unexpected_error);
                            }
                        }
                        LptNetworkErrorMessage.showErrorToast(SecuritySettingsATMPinActivity.this,gdcResponse,errorMessage);
                        dismissProgressDialog();
                    }
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int eventCode) {
        // Zero means no text was chosen; any id other than 1315 or 1316 falls through to the null
        // return.
        int stringID = 0;
        Dialog dialog;

        switch (eventCode) {
            case 1315: {
                stringID = R.string.settings_account_set_pin_success;
                //settings flow
                if (fromActivateCard) {
                    stringID = R.string.settings_account_activate_card_success;
                }
            }break;

            case 1316: {
                stringID = R.string.settings_account_activate_card_from_temp_success;
            }break;
        }
        if (stringID != 0) {
            dialog = HoloDialog.createSuccess(this, getString(stringID), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After a successful activation the app goes back to its root screen; after a
                    // settings PIN change this activity simply closes.
                    if (fromActivateCard) {
                        RootActivity.relaunchRoot(SecuritySettingsATMPinActivity.this, null);
                    } else {
                        finish();
                    }
                }
            });
            return dialog;
        }
        return null;
    }

    public class NewPinWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // compare the new pin entry
            newPin = newPinField.getText().toString();
            // Editing clears the error flag and hides the tip, so an error only returns on the
            // next focus loss or save attempt.
            newPinField.setErrorState(false);
            tooltipLayout.hide();
            comparePins();
        }
    }

    public class PinConfirmWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            confirmPin = confirmPinField.getText().toString();
            confirmPinField.setErrorState(false);
            tooltipLayout.hide();
            comparePins();
        }
    }

    public void comparePins() {
        // An empty entry on either side counts as a mismatch, so two blank fields never pass the
        // save check.
        if (LptUtil.isNullOrEmpty(newPin) || LptUtil.isNullOrEmpty(confirmPin)) {
            pinsMatch = false;
        } else {
            pinsMatch = newPin.equals(confirmPin);
        }
    }
}
