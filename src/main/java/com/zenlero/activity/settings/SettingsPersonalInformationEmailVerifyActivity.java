/*
 * Runs the screen where the user enters the six-digit code sent to a stored email address, then
 * changes the account email once that code is accepted. The email comes from an intent extra and
 * is used in every request this screen sends. A valid code goes to checkVerificationCode;
 * acceptance chains straight into submitEmailUpdate, and a rejection marks the field in error. All
 * service replies arrive through onServiceResult, which dispatches on the result code under
 * request type 10 and opens dialog 20 or 21 through createDialog. The activity registers as a
 * user-data listener in onCreate and unregisters in onDestroy.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.EmailUpdateRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendEmailCodeRequest;
import com.zenlero.data.gdc.VerificationCodeCheckRequest;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil$DigitFilter;
import com.zenlero.util.LptNetworkErrorMessage;

public class SettingsPersonalInformationEmailVerifyActivity extends BaseActivity implements ILptServiceListener {
    
    protected ToolTipLayout toolTipLayout;
    
    protected ZenleRoTextInput codeInput;
    
    protected TextView messageView;
    
    /**
     * Assigned only when the intent carries the "intent_extra_email" extra; otherwise it stays
     * null.
     */
    protected String email;
    UserDataManager userDataManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_settings_personal_information_verification_email);
        
        String extraEmail = getIntent().getStringExtra("intent_extra_email");
        if (extraEmail != null) {
            email = extraEmail;
        }
        
        userDataManager = CoreServices.instance.userDataManager;
        // Registering routes this manager's replies to onServiceResult; the matching
        // removeListener in onDestroy stops replies reaching a destroyed screen.
        userDataManager.addListener(this);
        
        titleBar.setTitleAndRightButton(StringRes.settings_email_verify_title, StringRes.email_verify_right);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerificationCode();
            }
        });
        
        // Set tooltip
        toolTipLayout = (ToolTipLayout) findViewById(IdRes.tooltip_layout);
        
        // Set the code text
        codeInput = (ZenleRoTextInput) findViewById(IdRes.edt_code);
        // The length filter caps entry at six characters, the exact length submitVerificationCode
        // requires before it sends anything.
        codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6), new CharFilterUtil$DigitFilter()});
        // setRawInputType picks the phone-style keyboard without changing how the text itself is
        // handled.
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(StringRes.settings_email_verify_hint);
        // Any edit clears the error state and hides the tooltip, so an error from the last submit
        // vanishes as soon as the user types.
        codeInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                codeInput.setErrorState(false);
                toolTipLayout.hide();
            }
        });
        // On regaining focus the tooltip comes back only if the field is still in error; losing
        // focus always hides it.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (codeInput.getErrorState()) {
                        toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
                    }
                } else {
                    toolTipLayout.hide();
                }
            }
        });
        
        // Set msg
        messageView = (TextView) findViewById(IdRes.txt_msg);
        // The email is substituted into the localized message, so a missing extra puts null into
        // the text.
        messageView.setText(String.format(getString(StringRes.settings_email_verify_msg), email));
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
        userDataManager.removeListener(this);
    }
    
    /**
     * Sets lastSummaryTime to 0, then returns to the email-entry screen with the current email;
     * CLEAR_TOP removes activities above it if it is already in the task.
     */
    public void onClickInfoItem(View v) {
        userDataManager.lastSummaryTime = 0;
        Intent intent = new Intent(this, SettingsPersonalInformationEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_email", email);
        startActivity(intent);
    }
    
    /**
     * Asks for a new code for the same email; the progress dialog shown here is hidden when result
     * 20 or 21 arrives.
     */
    public void onClickNoCodeReceived(View v) {
        showProgressDialog(StringRes.sending);
        SendEmailCodeRequest req = new SendEmailCodeRequest();
        req.Email = email;
        userDataManager.sendEmailCode(this, req);
    }
    
    protected final void submitVerificationCode() {
        String enteredCode = codeInput.getText().toString();
        // Only a trimmed length of exactly six passes, so "12345" shows the error tooltip and
        // "123456" sends a request; the untrimmed text is what gets sent.
        if (enteredCode.trim().length() == 0 || enteredCode.trim().length() != 6) {
            codeInput.setErrorState(true);
            toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
        } else {
            VerificationCodeCheckRequest req = new VerificationCodeCheckRequest();
            req.Email = email;
            req.EmailCode = codeInput.getText().toString();
            userDataManager.checkVerificationCode(this, req);
            showProgressDialog(StringRes.dialog_validating_msg);
        }
    }
    
    /**
     * Only called from onServiceResult after the code is accepted; it puts the stored email into
     * the request's UserID field.
     */
    protected final void submitEmailUpdate() {
        showProgressDialog(StringRes.dialog_changing_msg);
        EmailUpdateRequest emailUpdateRequest = new EmailUpdateRequest();
        emailUpdateRequest.UserID = email;
        userDataManager.updateEmail(this, emailUpdateRequest);
    }
    
    // / ILptServiceListener implementations
    
    @Override
    public final void onServiceResult(final int requestType, final int resultCode, final Object response) {
        // The reply is handled inside runOnUiThread because the handling touches views, dialogs
        // and the manager's cached fields.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies with any other request type, or any result code not listed below, are
                // ignored.
                if (requestType == 10) {
                    if (resultCode == 4) { // email update succeeded
                        hideProgressDialog();
                        // Updates the manager's cached primary email, marks it verified and resets
                        // lastSummaryTime before the dialog opens.
                        userDataManager.primaryEmail = email;
                        userDataManager.primaryEmailVerified = true;
                        userDataManager.lastSummaryTime = 0;
                        FlurryManager.logEvent("Account: Changed Email");
                        presentDialog(21); // changed dialog
                    } else if (resultCode == 5) { // email update failed
                        hideProgressDialog();
                        // The message is chosen by testing the listed error codes in order, and
                        // the first match wins. A null response or a null Response field gives the
                        // generic message. A response containing only 30116004 gives
                        // update_email_30116004. No match gives update_email_00000000.
                        LptNetworkErrorMessage.showErrorMessage(SettingsPersonalInformationEmailVerifyActivity.this, (GdcResponse) response,
                                (response == null || ((GdcResponse) response).Response == null) ? getString(StringRes.generic_error_msg) :
                                        GdcResponse.findErrorCode((GdcResponse) response, 30116003) ? getString(StringRes.update_email_30116003) :
                                                GdcResponse.findErrorCode((GdcResponse) response, 30216008) ? getString(StringRes.update_email_30216008) :
                                                        GdcResponse.findErrorCode((GdcResponse) response, 30116004) ? getString(StringRes.update_email_30116004) :
                                                                GdcResponse.findErrorCode((GdcResponse) response, 30116012) ? getString(StringRes.update_email_30116012) :
                                                                        GdcResponse.findErrorCode((GdcResponse) response, 30116009) ? getString(StringRes.update_email_30116009) :
                                                                                GdcResponse.findErrorCode((GdcResponse) response, 30116015) ? getString(StringRes.update_email_30116015) :
                                                                                        GdcResponse.findErrorCode((GdcResponse) response, 30116037) ? getString(StringRes.update_email_30116037) :
                                                                                                GdcResponse.findErrorCode((GdcResponse) response, 30013006) ? getString(StringRes.update_email_30013006) :
                                                                                                        getString(StringRes.update_email_00000000));
                    } else if (resultCode == 18) { // verification code accepted
                        hideProgressDialog();
                        FlurryManager.logEvent("Account: Email Verified");
                        // Acceptance hides the validating dialog and immediately opens the
                        // changing dialog through submitEmailUpdate, so the user sees one
                        // continuous wait.
                        submitEmailUpdate();
                    } else if (resultCode == 19) { // verification code rejected
                        hideProgressDialog();
                        codeInput.setErrorState(true);
                        toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
                        // The field is put in error as in a local length failure, and the server's
                        // own error is shown as well.
                        LptNetworkErrorMessage.showVerificationCodeCheckError(SettingsPersonalInformationEmailVerifyActivity.this, (GdcResponse) response);
                    } else if (resultCode == 20) { // new code sent
                        hideProgressDialog();
                        presentDialog(20); // sent dialog
                    } else if (resultCode == 21) { // sending new code failed
                        hideProgressDialog();
                        LptNetworkErrorMessage.showSendEmailCodeError(SettingsPersonalInformationEmailVerifyActivity.this, (GdcResponse) response);
                    }
                }
            }
        });
    }
    
    // / Dialog Functions
    
    @Override
    protected final Dialog createDialog(int id) {
        switch (id) {
            
            // Dialog 20 is opened after a new code has been sent.
            case 20: {
                return HoloDialog.showPlainMessage(this, StringRes.verification_code_new_link_sent);
            }
            case 21: {
                // Dialog 21's button advances the current feature flow, if there is one, and then
                // always closes this screen.
                return HoloDialog.showMessageWithListener(this, StringRes.verification_email_verified_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeatureFlow accountFlow = CoreServices.instance.flowManager.currentFlow;
                        if (accountFlow != null) {
                            accountFlow.navigate(SettingsPersonalInformationEmailVerifyActivity.this, null);
                        }
                        finish();
                    }
                });
            }
        }
        
        // Any other id is built by the base class.
        return super.createDialog(id);
    }
}
