/*
 * Turns a typed code into a verified phone. The title-bar button checks the code's length, then
 * asks the user data manager to verify it. Each reply comes to onServiceEvent as a status, and
 * that status either starts the next request or ends the step with a dialog or an error. The
 * digits-only number kept in phone is used by every request and by the label on screen. The screen
 * listens to the manager from onCreate until onDestroy.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.PhoneUpdatePacket;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Confirms a phone number with the six-digit code sent to it (the phone counterpart of the email
 * verification). A checked code (18) is followed by the phone update (6/7) and a summary refresh
 * (0/1); the final dialog ends the flow the screen belongs to. "No code received" sends a new
 * code (22/23).
 */
public class SettingsPersonalInformationPhoneVerifyActivity extends BaseActivity {
    /**
     * Both the input's length filter and isValidCode use this value, so changing it changes both
     * the longest input that can be typed and the length accepted.
     */
    public static final int CODE_LENGTH = 6;

    public ZenleRoTextInput codeInput;
    public String phone;
    public ToolTipLayout tooltipLayout;
    public UserDataManager userDataManager;

    /** The code is exactly six characters once trimmed. */
    public static boolean isValidCode(String code) {
        // Null fails instead of throwing; after the trim, for example, "123456" passes and "12345"
        // fails.
        return code != null && code.trim().length() == CODE_LENGTH;
    }

    @Override
    public void onServiceEvent(int eventType, int eventStatus, final Object data) {
        // Replies are handled on the UI thread because they change dialogs and views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only events whose first argument is 10 are handled; all others are dropped
                // without closing any dialog.
                if (eventType != 10)
                    return;
                if (eventStatus == 22) {
                    dismissProgressDialog();
                    ei.H("verifyPhone.state.sendCodeSucceeded", null);
                    // Dialog 2605 is the new-code-sent dialog built in buildDialog.
                    showAlertDialog(2605);
                } else if (eventStatus == 23) {
                    dismissProgressDialog();
                    LptNetworkErrorMessage.showVerificationCodeError(SettingsPersonalInformationPhoneVerifyActivity.this,
                            (GdcResponse) data, 120602);
                } else if (eventStatus == 18) {
                    dismissProgressDialog();
                    ei.H("verifyPhone.state.verifyCodeSucceeded", null);
                    // A verified code is only the first step: the validating dialog just closed is
                    // replaced by the changing dialog, which stays up until the update answers 6
                    // or 7.
                    showProgressDialog(R.string.dialog_changing_msg);
                    // The update sends the digits-only number set in onCreate, together with the
                    // current session.
                    userDataManager.request(SettingsPersonalInformationPhoneVerifyActivity.this,
                            new PhoneUpdatePacket(userDataManager.session, phone), 6, 7);
                } else if (eventStatus == 19) {
                    dismissProgressDialog();
                    ei.H("verifyPhone.state.verifyCodeFailed", null);
                    // A server rejection marks the field and shows the tooltip, as the local
                    // length check does; the text watcher clears both on the next edit.
                    codeInput.setErrorState(true);
                    tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                    LptNetworkErrorMessage.showVerificationCodeError(SettingsPersonalInformationPhoneVerifyActivity.this,
                            (GdcResponse) data, 120900);
                } else if (eventStatus == 6) {
                    dismissProgressDialog();
                    // The number is stored locally before the summary refresh, whose result comes
                    // back as status 0 or 1. It is the mobile number, checked by the code above,
                    // that the personal information screen shows.
                    userDataManager.primaryPhone = phone;
                    userDataManager.cellPhone = phone;
                    // The number is marked verified locally without waiting for the summary
                    // refresh.
                    userDataManager.cellPhoneVerified = true;
                    ei.H("account.state.changePhoneSucceeded", null);
                    // No progress dialog shows during this refresh, because the one above has been
                    // dismissed; its result arrives as status 0 or 1.
                    userDataManager.refreshSummary(SettingsPersonalInformationPhoneVerifyActivity.this, userDataManager.getPrimaryAccountId(), SummaryType.Partial);
                } else if (eventStatus == 7) {
                    dismissProgressDialog();
                    GdcResponse response = (GdcResponse) data;
                    // A failed update leaves the user on this screen and shows a toast for the
                    // response, with the generic error text passed along.
                    LptNetworkErrorMessage.showErrorToast(SettingsPersonalInformationPhoneVerifyActivity.this, response,
                            getString(R.string.generic_error_msg));
                } else if (eventStatus == 0) {
                    dismissProgressDialog();
                    // Dialog 2606 is the verified dialog, and its button ends the flow.
                    showAlertDialog(2606);
                } else if (eventStatus == 1) {
                    dismissProgressDialog();
                    // This error shows even though the phone update has succeeded and has already
                    // been stored locally.
                    LptNetworkErrorMessage.showBlockingIssueError(SettingsPersonalInformationPhoneVerifyActivity.this,
                            (GdcResponse) data, 110007);
                }
            }
        });
    }

    /**
     * Asks the server to send another code to the number. The result arrives as status 22 or 23.
     */
    public void onClickNoCodeReceived(View v) {
        // The sending dialog stays up until reply 22 or 23 dismisses it.
        showProgressDialog(R.string.sending);
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        request.Phone = phone;
        userDataManager.request(this, new SendPhoneCodePacket(userDataManager.session, request, true, false), 22, 23);
        ei.H("verifyPhone.action.reSendCodeAttempted", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_verification_phone);

        userDataManager = CoreServices.getUserDataManager();
        // The extra may carry a formatted number; only its digits are sent.
        String phoneRe = getIntent().getStringExtra("intent_extra_phone");
        // An empty or missing extra falls back to the stored primary phone; for example, "(555)
        // 123-4567" becomes "5551234567".
        phone = LptUtil.stripNonDigits(!LptUtil.isNullOrEmpty(phoneRe) ? phoneRe : userDataManager.primaryPhone);
        // The listener is added here and removed in onDestroy; every reply handled above depends
        // on it.
        userDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.settings_phone_verify_title, R.string.email_verify_right);
        // The right button is the submit button; it checks the length locally before sending any
        // request.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyInput = codeInput.getText().toString();
                if (!isValidCode(verifyInput)) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                } else {
                    ei.H("verifyPhone.action.verifyCodeAttempted", null);
                    VerificationCodeCheckRequest request = new VerificationCodeCheckRequest();
                    request.Phone = phone;
                    request.PhoneCode = verifyInput.trim();
                    // The result of the check arrives as status 18 or 19, and either one dismisses
                    // the validating dialog shown next.
                    userDataManager.checkVerificationCode(SettingsPersonalInformationPhoneVerifyActivity.this, request);
                    showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        // The click listener above reads these fields only when the button is tapped, which
        // happens after onCreate has assigned them.
        tooltipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        codeInput = (ZenleRoTextInput) findViewById(R.id.edt_code);
        // The length filter caps input at CODE_LENGTH characters, so isValidCode in practice
        // rejects only input that is too short.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH), new CharFilterUtil.DigitFilter()});
        // Sets the phone keypad for entry without changing how the text is displayed.
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.settings_phone_verify_hint);
        codeInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error mark and the tooltip left by a failed check.
                codeInput.setErrorState(false);
                tooltipLayout.hide();
            }
        });

        TextView txtMsg = (TextView) findViewById(R.id.txt_msg);
        // Shows the number the code was sent to, formatted again from its digits.
        txtMsg.setText(LptUtil.formatPhoneNumber(phone));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this screen from the listeners it joined in onCreate.
        userDataManager.listeners.remove(this);
    }

    @Nullable
    @Override
    public Dialog buildDialog(int id) {
        // Ids 2605 and 2606 come from the showAlertDialog calls above; any other id gives null.
        switch (id) {
            case 2605:
                return HoloDialog.createSuccess(this, getString(R.string.verification_code_new_code_sent), null);
            case 2606:
                return HoloDialog.createSuccess(this, getString(R.string.verification_phone_verified_msg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ends the whole feature flow, not only this screen.
                                CoreServices.instance.featureFlowManager.finishFlow(SettingsPersonalInformationPhoneVerifyActivity.this);
                            }
                        });
            default:
                return null;
        }
    }
}
