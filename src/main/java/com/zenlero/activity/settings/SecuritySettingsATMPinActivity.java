/*
 * Screen where the user sets a four-digit ATM PIN, either to change it or as the last step of
 * activating a card. onCreate reads the activation extras, registers the screen with both data
 * managers, and wires the two PIN fields to text watchers and focus listeners. Those keep newPin,
 * confirmPin and pinsMatch current. The Next handler validates the input and starts the request.
 * Results come back through onServiceResult, which posts them to the UI thread, and success
 * dialogs built in createDialog finish the activity when their button is clicked.
 */
package com.zenlero.activity.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil$DigitFilter;
import com.zenlero.util.LptUtil;

public class SecuritySettingsATMPinActivity extends BaseActivity implements ILptServiceListener {
    // models
    UserDataManager userDataManager;
    AccountDataManager accountDataManager;

    // UI elements
    LptErrorEditText newPinField;
    LptErrorEditText confirmPinField;
    ToolTipLayout tooltipLayout;

    // control variables
    String newPin = "";
    String confirmPin = "";
    /**
     * Recomputed by updatePinsMatch after every edit of either field; read by the Next handler and
     * the confirm-field focus listener.
     */
    boolean pinsMatch = false;
    /**
     * Message for the new-PIN tooltip; the Next handler overwrites it with the empty, invalid or
     * insecure text before flagging the field.
     */
    int pinErrorMessageId = StringRes.dialog_pin_invalid;

    /**
     * Taken from the launching intent. It selects the activate-card request over the
     * password-then-change path, and the success text in createDialog.
     */
    boolean fromActivateCard;

    /**
     * Set only when fromActivateCard is true; passed unchanged to activateCard together with the
     * new PIN.
     */
    String activateCvv;
    String activateExpirationMonth;
    String activateExpirationYear;

    /**
     * Dialog ids handed to presentDialog and matched in createDialog.
     */
    private static final int DIALOG_CHANGE_PIN_SUCCESS = 1;
    private static final int DIALOG_ACTIVATE_CARD_FROM_TEMP_SUCCESS = 2;

    /**
     * Handler for the title bar's Next button, set in onCreate.
     */
    private View.OnClickListener nextClickListener = new SecuritySettingsATMPinActivity$4(this);

    // both PINs must be non-empty and equal to count as matching
    static void updatePinsMatch(SecuritySettingsATMPinActivity activity) {
        // Example: "1234" with "" gives false, "1234" with "1234" gives true, and "1234" with
        // "1243" gives false.
        if (LptUtil.isEmpty(activity.newPin) || LptUtil.isEmpty(activity.confirmPin)) {
            activity.pinsMatch = false;
        } else {
            activity.pinsMatch = activity.newPin.equals(activity.confirmPin);
        }
    }

    static void showChangePinSuccess(SecuritySettingsATMPinActivity activity) {
        activity.presentDialog(DIALOG_CHANGE_PIN_SUCCESS);
    }

    static void showActivateFromTempSuccess(SecuritySettingsATMPinActivity activity) {
        activity.presentDialog(DIALOG_ACTIVATE_CARD_FROM_TEMP_SUCCESS);
    }

    /**
     * Reuses the change-PIN dialog id. createDialog shows the activation text because activation
     * results only follow the activate-card request, which requires fromActivateCard.
     */
    static void showActivateSuccess(SecuritySettingsATMPinActivity activity) {
        activity.presentDialog(DIALOG_CHANGE_PIN_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_security_setting_pin);

        Intent intent = getIntent();
        // Defaults to false, so a launch without this extra takes the change-PIN path.
        fromActivateCard = intent.getBooleanExtra("settings_pin_from_activate_card_screen", false);

        if (fromActivateCard) {
            activateCvv = intent.getStringExtra("activate_card_cvv");
            activateExpirationMonth = intent.getStringExtra("activate_card_expiration_month");
            activateExpirationYear = intent.getStringExtra("activate_card_expiration_year");
            new StringBuilder("From activate card, cvv: ").append(activateCvv).append(" month: ").append(activateExpirationMonth).append(" year: ")
                    .append(activateExpirationYear);
        }

        userDataManager = CoreServices.instance.userDataManager;
        // Listeners are added here and removed only in onDestroy, so this screen stays registered
        // for its whole lifetime.
        userDataManager.addListener(this);
        userDataManager.lastSummaryTime = 0L;

        // Activation results come from this manager, so it needs the listener as well.
        accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        // Init UI elements
        titleBar.setTitleAndButton(StringRes.set_pin, StringRes.next);
        titleBar.setRightButtonClickListener(nextClickListener);
        tooltipLayout = (ToolTipLayout) findViewById(IdRes.pin_tooltip_layout);

        newPinField = (LptErrorEditText) findViewById(IdRes.edt_pin_new);
        confirmPinField = (LptErrorEditText) findViewById(IdRes.edt_pin_new_confirm);

        // set up password fields
        newPinField.setRawInputType(131);
        confirmPinField.setRawInputType(131);
        newPinField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPinField.setTransformationMethod(new PasswordTransformationMethod());
        // The length filter stops input at four characters, which is why the Next handler's length
        // check only has to reject shorter entries.
        newPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil$DigitFilter()});
        confirmPinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new CharFilterUtil$DigitFilter()});

        // add text watchers and focus change listeners
        newPinField.addTextChangedListener(new SecuritySettingsATMPinActivity$NewPinWatcher(this, (byte) 0));
        newPinField.setOnFocusChangeListener(new SecuritySettingsATMPinActivity$2(this));
        confirmPinField.addTextChangedListener(new SecuritySettingsATMPinActivity$PinConfirmWatcher(this, (byte) 0));
        confirmPinField.setOnFocusChangeListener(new SecuritySettingsATMPinActivity$3(this));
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate, so the shared managers stop calling back into a
        // destroyed screen.
        userDataManager.removeListener(this);
        accountDataManager.removeListener(this);
    }

    @Override
    protected final Dialog createDialog(int id) {
        // Zero marks an unknown id, for which no dialog is built and null is returned.
        int stringId = 0;

        switch (id) {
            case DIALOG_CHANGE_PIN_SUCCESS:
                stringId = fromActivateCard ? StringRes.settings_account_activate_card_success : StringRes.settings_account_set_pin_success;
                break;
            case DIALOG_ACTIVATE_CARD_FROM_TEMP_SUCCESS:
                stringId = StringRes.settings_account_activate_card_from_temp_success;
                break;
        }

        // The listener finishes the activity when the dialog's button is clicked, closing the
        // screen after success.
        return stringId != 0 ? HoloDialog.showMessageWithListener(this, stringId, new SecuritySettingsATMPinActivity$1(this)) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled password check leaves the PIN unchanged and the screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    showProgressDialog(StringRes.please_wait);
                    // Reads the PIN from the field rather than from newPin; the outcome arrives as
                    // action 10 with result 34 or 35.
                    userDataManager.setAtmPin(SecuritySettingsATMPinActivity.this, newPinField.getText().toString());
                    break;
            }
        }
    }

    @Override
    public final void onServiceResult(final int action, final int result, final Object extra) {
        // Posting to the UI thread lets the handler touch views and dialogs whichever thread the
        // service calls back on.
        runOnUiThread(new SecuritySettingsATMPinActivity$5(this, action, result, extra));
    }
}
