/*
 * Verifies an email address with a six-digit code and then saves it as the account's email. The
 * address comes from the launching intent, or else from UserDataManager.primaryEmail, and is shown
 * on screen. The title-bar Verify button sends the typed code to UserDataManager, and the no-code
 * link asks for a new code. Results arrive through onServiceEvent, which is enabled by the
 * listener registration in onCreate and ended in onDestroy. A confirmed code (status 18)
 * immediately sends an EmailUpdatePacket, and a successful update (status 4) stores the address
 * locally and requests a partial summary refresh; status 0 shows dialog 2606, whose button
 * finishes the feature flow.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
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
import com.aldania.core.data.gdc.EmailUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.EmailUpdatePacket;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class SettingsPersonalInformationEmailVerifyActivity extends BaseActivity {
    public ZenleRoTextInput codeInput;
    /**
     * Address being verified; it is sent in the resend, check and update requests and handed back
     * to the edit screen.
     */
    public String email;
    public ToolTipLayout tooltipLayout;
    public UserDataManager userDataManager;

    @Override
    public void onServiceEvent(int eventType, int eventStatus, final Object data) {
        // Each branch touches dialogs and views, so it is posted to the UI thread whatever thread
        // delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only event type 10 is handled. Status pairs match the requests this screen
                // makes: 20/21 for resending the code, 18/19 for the code check and 4/5 for the
                // email update.
                if (eventType == 10) {
                    if (eventStatus == 20) {
                        dismissProgressDialog();
                        HashMap<String, String> sendEmailCodeSucceededEvent = ((HashMap<String, String>)null);
                        ei.H("verifyEmail.state.sendCodeSucceeded", sendEmailCodeSucceededEvent);
                        // Id 2605 selects the new-code-sent success dialog in buildDialog.
                        showAlertDialog(2605);
                    } else if (eventStatus == 21) {
                        dismissProgressDialog();
                        HashMap<String, String> sendEmailCodeFailedEvent = new HashMap<String, String>();
                        GdcResponse response = (GdcResponse)data;
                        // The numeric server error code is stored as a string under the event's
                        // error-code key before the event is passed to ei.H.
                        int errorCode = GdcResponse.getCode(response);
                        sendEmailCodeFailedEvent.put("context.prop.server_errorcode", String.valueOf(errorCode));
                        ei.H("verifyEmail.state.sendCodeFailed", sendEmailCodeFailedEvent);
                        LptNetworkErrorMessage.showSendEmailCodeError(SettingsPersonalInformationEmailVerifyActivity.this
                                , (GdcResponse)data, 120602);
                    } else if (eventStatus == 18) {
                        dismissProgressDialog();
                        HashMap<String, String> verifyCodeSucceededEvent = ((HashMap<String, String>)null);
                        ei.H("verifyEmail.state.verifyCodeSucceeded", verifyCodeSucceededEvent);
                        // The progress dialog dismissed at the top of this branch is replaced at
                        // once, because the update request starts without further user input.
                        showProgressDialog(R.string.dialog_changing_msg);
                        EmailUpdateRequest request = new EmailUpdateRequest();
                        // The update carries the verified address in its UserID field.
                        request.UserID = email;
                        userDataManager.markSummaryStale();
                        // The update reports back as status 4 on success or 5 on failure, which
                        // are handled below.
                        userDataManager.sendRequest(SettingsPersonalInformationEmailVerifyActivity.this,
                                new EmailUpdatePacket(userDataManager.sessionContext, request), 4, 5);
                    }else if (eventStatus == 19) {
                        dismissProgressDialog();
                        HashMap<String, String> verifyCodeFailedEvent = new HashMap<String, String>();
                        GdcResponse response = (GdcResponse)data;
                        int errorCode = GdcResponse.getCode(response);
                        verifyCodeFailedEvent.put("context.prop.server_errorcode", String.valueOf(errorCode));
                        ei.H("verifyEmail.state.verifyCodeFailed", verifyCodeFailedEvent);
                        // Flags the field and shows the tip now. The focus listener re-shows the
                        // tip while the flag stays set, and any edit clears it through
                        // InputTextWatcher.
                        codeInput.setErrorState(true);
                        tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                        LptNetworkErrorMessage.showVerificationCodeError(SettingsPersonalInformationEmailVerifyActivity.this
                                , (GdcResponse)data, 120900);
                    } else if (eventStatus == 4) {
                        dismissProgressDialog();
                        // Updates the locally held email and sets emailChanged before the refresh,
                        // so the new value is available without waiting for the summary.
                        userDataManager.primaryEmail = email;
                        userDataManager.emailChanged = true;
                        HashMap<String, String> changeEmailSucceededEvent = ((HashMap<String, String>)null);
                        ei.H("account.state.changeEmailSucceeded", changeEmailSucceededEvent);
                        String accountId = userDataManager.getPrimaryAccountId();
                        userDataManager.refreshSummary(SettingsPersonalInformationEmailVerifyActivity.this, accountId, SummaryType.Partial);
                    } else if (eventStatus == 5) {
                        dismissProgressDialog();

                        GdcResponse response = (GdcResponse)data;
                        // A null response gets the generic message. Otherwise codes are tested in
                        // the listed order and the first match picks the text, so a response
                        // holding both 30116004 and 30116012 shows the 30116004 message. If none
                        // match, the update_email_00000000 text is used.
                        LptNetworkErrorMessage.showErrorToast(SettingsPersonalInformationEmailVerifyActivity.this,
                                response,
                                GdcResponse.isNullResponse(response) ? getString(R.string.generic_error_msg)
                                : GdcResponse.findErrorCode(response, 30116003)
                                ? getString(R.string.update_email_30116003)
                                : GdcResponse.findErrorCode(response, 30216008)
                                ? getString(R.string.update_email_30216008)
                                : GdcResponse.findErrorCode(response, 30116004)
                                ? getString(R.string.update_email_30116004)
                                : GdcResponse.findErrorCode(response, 30116012)
                                ? getString(R.string.update_email_30116012)
                                : GdcResponse.findErrorCode(response, 30116009)
                                ? getString(R.string.update_email_30116009)
                                : GdcResponse.findErrorCode(response, 30116015)
                                ? getString(R.string.update_email_30116015)
                                : GdcResponse.findErrorCode(response, 30116037)
                                ? getString(R.string.update_email_30116037)
                                : GdcResponse.findErrorCode(response, 30013006)
                                ? getString(R.string.update_email_30013006)
                                : getString(R.string.update_email_00000000));
                    } else if (eventStatus == 0) {
                        dismissProgressDialog();
                        // Id 2606 selects the email-verified dialog, whose button ends the feature
                        // flow.
                        showAlertDialog(2606);
                    } else if (eventStatus == 1) {
                        dismissProgressDialog();

                        LptNetworkErrorMessage.showBlockingIssueError(SettingsPersonalInformationEmailVerifyActivity.this,
                                (GdcResponse)data, 110007);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Analytics
        ei.H("verifyEmail.action.cancelled", null);

        super.onBackPressed();
    }

    public void onClickInfoItem(View v) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an email screen already in the task and closes the
        // activities above it, this one included, instead of stacking a new copy. The current
        // address is passed so it can be edited.
        Intent intent = new Intent(this, SettingsPersonalInformationEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_email", email);
        startActivity(intent);
    }

    public void onClickNoCodeReceived(View v) {
        // Asks for a fresh code for the same address. The outcome comes back as status 20 (success
        // dialog) or 21 (error message).
        showProgressDialog(R.string.sending);
        SendEmailCodeRequest request = new SendEmailCodeRequest();
        request.Email = email;
        userDataManager.sendRequest(SettingsPersonalInformationEmailVerifyActivity.this,
                new SendEmailCodePacket(userDataManager.sessionContext, request), 20, 21);

        // Analytics
        ei.H("verifyEmail.action.reSendCodeAttempted", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_verification_email);

        userDataManager = CoreServices.getUserDataManager();

        // A missing or empty extra, as judged by LptUtil.isNullOrEmpty, falls back to the stored
        // primary email.
        String emailRe = getIntent().getStringExtra("intent_extra_email");

        if (!LptUtil.isNullOrEmpty(emailRe))
            email = emailRe;
        else
            email = userDataManager.primaryEmail;

        // Registration is what routes service events into onServiceEvent, and it stays in effect
        // until onDestroy.
        userDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.settings_email_verify_title,
                R.string.email_verify_right);

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyInput = codeInput.getText().toString();
                // Only a trimmed length of exactly six passes. For example, "12345" or an empty
                // field marks the input as an error and sends nothing.
                if (verifyInput.trim().length() == 0 || verifyInput.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                }
                else {
                    // Analytics
                    ei.H("verifyEmail.action.verifyCodeAttempted", null);

                    VerificationCodeCheckRequest request = new VerificationCodeCheckRequest();
                    request.Email = email;
                    // The untrimmed field text is sent as the code.
                    request.EmailCode = codeInput.getText().toString();
                    userDataManager.checkVerificationCode(SettingsPersonalInformationEmailVerifyActivity.this, request);
                    // The result comes back through onServiceEvent as status 18 or 19.
                    showProgressDialog(R.string.dialog_validating_msg);
                }
            }
        });

        this.tooltipLayout = (ToolTipLayout)this.findViewById((R.id.tooltip_layout));

        codeInput = (ZenleRoTextInput) findViewById(R.id.edt_code);
        // At most six characters, filtered by the digit filter, so a full code can never exceed
        // the length the Verify check expects.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new CharFilterUtil.DigitFilter()});
        // Only the keyboard type is set, giving a number pad; the filters above still decide which
        // characters are accepted.
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.settings_email_verify_hint);
        codeInput.addTextWatcher(new InputTextWatcher());
        // Gaining focus re-shows the error tip only while the field is flagged; losing focus
        // always hides it.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //check if in error state
                    if(codeInput.getErrorState())
                    {
                        tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                    }
                }
                else{
                    tooltipLayout.hide();
                }
            }
        });

        TextView txtMsg = (TextView)findViewById(R.id.txt_msg);
        // Shows which address the code was sent to.
        txtMsg.setText(email);
    }

    /**
     * Any edit clears the error flag and hides the tip, so a stale error never stays on screen
     * beside corrected input.
     */
    public class InputTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s) {
            //clear the error state and hide the tooltip when text changes
            codeInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops events reaching a destroyed activity. It removes the same object that was added in
        // onCreate.
        userDataManager.listeners.remove(this);
    }

    @Nullable
    @Override
    public Dialog buildDialog(int id) {
        // Builds the dialog for an id given to showAlertDialog; ids not listed return null.
        switch (id) {
            case 2605:
            return HoloDialog.createSuccess(this,
                    getString(R.string.verification_code_new_link_sent),
                    null);
            case 2606:
                String fromActivity = getIntent().getStringExtra("intent_extra_from");
                // A null or unrecognised source gets the plain success dialog. For
                // "intent_extra_from_get_cash_now" the button uses the get-cash label, and for
                // "intent_extra_from_account_close" it uses the account-close label.
                if(fromActivity != null && (fromActivity.equals("intent_extra_from_account_close")
                        || fromActivity.equals("intent_extra_from_get_cash_now"))){
                    int btnTxtResource = fromActivity.equals("intent_extra_from_get_cash_now") ?
                            R.string.settings_manage_card_email_verify_get_cash_dialog_positive :
                            R.string.settings_manage_card_email_verify_account_close_dialog_positive;

                    return HoloDialog.createWithIcon(this,
                            R.drawable.ic_circle_success,
                            getString(R.string.settings_verification_email_verified_msg),
                            true,
                            btnTxtResource,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CoreServices.instance.featureFlowManager.finishFlow(SettingsPersonalInformationEmailVerifyActivity.this);
                                }
                            });
                }
                else {
                    return HoloDialog.createSuccess(this,
                            getString(R.string.verification_email_verified_msg),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CoreServices.instance.featureFlowManager.finishFlow(SettingsPersonalInformationEmailVerifyActivity.this);
                                }
                            });
                }
            // Case 2606 returns on both paths, so only unknown ids reach this break.
            default:
                break;
        }
        return null;
    }
}
