/*
 * Checks the user's cell phone with a six-digit code before family account sign-up. onCreate
 * formats the phone from UserDataManager, registers as its listener and makes the title-bar Submit
 * button validate the input and send a VerificationCodeCheckRequest; onResendTextBtnClick asks for
 * a new code. Both results return through onServiceEvent on user service 10: a successful check
 * opens FamilyAccountSignUpActivity, and a failure stores a message in a field that buildDialog
 * reads when the alert is built. The listener is removed in onDestroy.
 */
package com.aldania.core.activity.familyaccount;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class FamilyAccountVerifyCodeActivity extends BaseActivity
{
    public ZenleRoTextInput codeInput;
    public ToolTipLayout tooltipLayout;
    public TextView messageText;
    public LptTextView resendCodeText;

    /**
     * Formatted once for requests in onCreate; used for both the check and the resend, and
     * stripped again for the masked display.
     */
    public String phone;
    /**
     * Set just before showAlertDialog(4403) so buildDialog reads the message for the current
     * failure.
     */
    public String verifyCodeErrorMessage;
    /**
     * Set just before showAlertDialog(4402), for the same reason.
     */
    public String sendCodeErrorMessage;
    public UserDataManager dataManager;

    @Override
    public void onServiceEvent(final int id, final int eventType, final Object data) {
        // Work moves to the UI thread because every branch dismisses or shows dialogs or touches
        // views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    // user service
                    case 10:
                        switch (eventType) {
                            // send phone code succeeded
                            case 22:
                                dismissProgressDialog();
                                showAlertDialog(4401);
                                ei.H("verifyPhone.state.sendCodeSucceeded", null);
                                break;
                            // send phone code failed
                            case 23:
                                dismissProgressDialog();

                                HashMap<String, String> eventParams = new HashMap<String, String>();
                                // The server error code is converted to a string and stored under
                                // context.prop.server_errorcode in the event parameters.
                                eventParams.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode((GdcResponse) data)));
                                ei.H("verifyPhone.state.sendCodeFailed", eventParams);

                                // The text comes from LptNetworkErrorMessage for this response and
                                // is shown by dialog 4402.
                                sendCodeErrorMessage = LptNetworkErrorMessage.getSendPhoneCodeMessage(FamilyAccountVerifyCodeActivity.this,(GdcResponse) data);
                                showAlertDialog(4402);
                                break;
                            // verification code check succeeded
                            case 18:
                                dismissProgressDialog();
                                ei.H("verifyPhone.state.verifyCodeSucceeded", null);
                                // Opens sign-up with a clear-top intent and then finishes, so Back
                                // does not return to code entry.
                                startActivity(createClearTopIntent(FamilyAccountSignUpActivity.class));
                                finish();
                                break;
                            // verification code check failed
                            case 19:
                                dismissProgressDialog();

                                HashMap<String, String> eventParams2 = new HashMap<String, String>();
                                eventParams2.put("context.prop.server_errorcode", String.valueOf(GdcResponse.getCode((GdcResponse) data)));
                                ei.H("verifyPhone.state.verifyCodeFailed", eventParams2);

                                // The input is marked as wrong and the tip shown right away,
                                // alongside the dialog below.
                                codeInput.setErrorState(true);
                                tooltipLayout.showErrorTip(codeInput, R.string.family_account_verify_code_error);

                                GdcResponse response = (GdcResponse) data;
                                // The first matching case picks the message: a null response gives
                                // the generic text, 30013006 and 30116031 each have their own
                                // string, either 89999991 or 89999992 gives the network message,
                                // and anything else gets the fallback string.
                                if (GdcResponse.isNullResponse(response)) {
                                    verifyCodeErrorMessage = getString(R.string.generic_error_msg);
                                }
                                else if (GdcResponse.findErrorCode(response, 30013006)) {
                                    verifyCodeErrorMessage = getString(R.string.verification_code_check_30013006);
                                }
                                else if (GdcResponse.findErrorCode(response, 30116031)) {
                                    verifyCodeErrorMessage = getString(R.string.verification_code_check_30116031);
                                }
                                else if (GdcResponse.findErrorCode(response, new int[]{89999991, 89999992})) {
                                    verifyCodeErrorMessage = getString(R.string.network_family_account_error_message);
                                }
                                else {
                                    verifyCodeErrorMessage = getString(R.string.verification_code_check_00000000);
                                }
                                showAlertDialog(4403);
                                break;
                        }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        ei.H("verifyPhone.action.cancelled", null);
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_account_verify_code);

        dataManager = CoreServices.getUserDataManager();
        dataManager.addListener(this);

        phone = LptUtil.formatPhoneForRequest(dataManager.cellPhone);

        titleBar.setTitleAndRightText(R.string.family_account_verify_code_title, R.string.submit);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();

                // Any trimmed length other than six is rejected locally, so "12345" shows the tip
                // and sends nothing; the filters below already block more than six digits.
                if (code.trim().length() == 0 || code.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showErrorTip(codeInput, R.string.family_account_verify_code_error);
                } else {
                    ei.H("verifyPhone.action.verifyCodeAttempted", null);

                    VerificationCodeCheckRequest request = new VerificationCodeCheckRequest();
                    request.Phone = phone;
                    request.PhoneCode = code;
                    dataManager.checkVerificationCode(FamilyAccountVerifyCodeActivity.this, request);
                    // The progress dialog stays up until event 18 or 19 dismisses it.
                    showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        // The Submit listener above uses codeInput and tooltipLayout, which are only assigned
        // here; a click can only arrive after onCreate returns, so they are set by then.
        tooltipLayout = (ToolTipLayout) findViewById(R.id.tooltip_layout);
        codeInput = (ZenleRoTextInput) findViewById(R.id.edt_code);
        // Input is limited to six characters and passed through DigitFilter, and the phone input
        // class brings up a numeric keypad.
        codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()});
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.addTextWatcher(new InputTextWatcher());
        // Gaining focus shows the tip again only while the input is still in error state; losing
        // focus always hides it.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(codeInput.getErrorState()) {
                        tooltipLayout.showErrorTip(codeInput, R.string.family_account_verify_code_error);
                    }
                } else {
                    tooltipLayout.hide();
                }
            }
        });

        messageText = (TextView) findViewById(R.id.txt_msg);
        {
            // Only the last four digits appear in the message, e.g. "5551234567" shows "4567"; a
            // number with four digits or fewer keeps the layout's text.
            String tempPhone = LptUtil.stripNonDigits(phone);
            if (!LptUtil.isNullOrEmpty(tempPhone) && tempPhone.length() > 4) {
                messageText.setText(getString(R.string.family_account_send_code_title, tempPhone.substring(tempPhone.length() - 4)));
            }
        }
        resendCodeText = (LptTextView) findViewById(R.id.txt_resend_code);
        SpannableString spanString_user = new SpannableString(getString(R.string.family_account_resend_code_title));
        // Colors the final 11 characters of the resend string with primary_color; the text must be
        // at least 11 characters long for these span bounds.
        spanString_user.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), spanString_user.length() - 11, spanString_user.length(), 33);
        resendCodeText.setText(spanString_user);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dataManager.listeners.remove(this);
    }

    /**
     * Requests a new code for the same phone; the result comes back as event 22 or 23 in
     * onServiceEvent.
     */
    public void onResendTextBtnClick(View v) {
        showProgressDialog(R.string.please_wait);
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        request.Phone = phone;

        dataManager.sendPacket(this, new SendPhoneCodePacket(dataManager.session, request, true, false), 22, 23);
        ei.H("verifyPhone.action.reSendCodeAttempted", null);
    }

    @Override
    public Dialog buildDialog(int what) {
        // Returns null for any id other than these three.
        switch (what) {
            case 4401:
                return HoloDialog.createSuccess(FamilyAccountVerifyCodeActivity.this,
                        getString(R.string.family_account_code_resend_pop), null);
            case 4403:
                return HoloDialog.createWithMessage(FamilyAccountVerifyCodeActivity.this, verifyCodeErrorMessage);
            case 4402:
                return HoloDialog.createWithMessage(FamilyAccountVerifyCodeActivity.this, sendCodeErrorMessage);
        }
        return null;
    }

    /**
     * Any edit clears the error state and hides the tip, so an error marker lasts only until the
     * user types again.
     */
    public class InputTextWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}
