/*
 * Lets the user choose whether a login verification code goes to an email address or a phone
 * number, asks the gateway manager to send it, and then opens the code-entry screen. onCreate
 * reads both contacts from intent extras, shows a radio button for each one present, and registers
 * as a gateway listener. onSendCode records the choice in contactType and starts the send.
 * Responses arrive in onServiceEvent on the UI thread. Success, or one specific error code, opens
 * LoginValidateVerificationCodeActivity. Other failures show a dialog from buildDialog that closes
 * this screen.
 */
package com.aldania.core.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.util.LptUtil;

/**
 * After login - user is taken to this screen if they need to verify code.
 *
 */
public class LoginSendVerificationCodeActivity extends BaseActivity{

    public String email;
    public String phone;
    /**
     * Holds "Email", "Phone" or null. onSendCode sets it, and openVerifyCodeScreen reads it when
     * the response arrives.
     */
    public String contactType;

    public final GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();
	
    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object data) {
        // The base class handles the event first. Only event type 201 is acted on here.
        super.onServiceEvent(eventType, eventCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventType == 201) {
                    // Progress is dismissed for every type-201 event, including codes the switch
                    // ignores.
                    dismissProgressDialog();
                    switch (eventCode) {
                        case 103:
                            // Error 10009 shows dialog 2011. Error 10010 still goes on to the
                            // verify screen. Any other error shows dialog 2012.
                            if (GdcResponse.findErrorCode((GdcGatewayResponse)data, 10009)) {
                                showAlertDialog(2011);
                            } else if (GdcResponse.findErrorCode((GdcGatewayResponse)data, 10010)) {
                                openVerifyCodeScreen();
                            } else {
                                showAlertDialog(2012);
                            }
                            break;
                        case 102:
                            openVerifyCodeScreen();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // navigate to the login screen
        Intent intent = createClearTopIntent(LoginUserActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_send_verification_code);

        email = getIntent().getStringExtra("intent_extra_login_email");
        phone = getIntent().getStringExtra("intent_extra_login_mobile_number");

        titleBar.setDoneHeaderResOptions(R.string.login_send_verification_code_title, false, false);

        RadioButton emailButton = (RadioButton) findViewById(R.id.radio_masked_email);
        RadioButton phoneButton = (RadioButton) findViewById(R.id.radio_masked_phone);

        // Each contact's button is hidden when its extra is null or empty. If both are present,
        // the phone button's setChecked call runs last.
        if (LptUtil.isNullOrEmpty(email)) {
            emailButton.setVisibility(View.GONE);
        } else {
            emailButton.setText(email);
            emailButton.setVisibility(View.VISIBLE);
            emailButton.setChecked(true);
        }
        if (LptUtil.isNullOrEmpty(phone)) {
            phoneButton.setVisibility(View.GONE);
        } else {
            phoneButton.setText(phone);
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setChecked(true);
        }
        gatewayManager.addListener(this);

        // log flurry event
        ei.H("login.state.2FAPresentSucceeded", null);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the base teardown runs.
        gatewayManager.listeners.remove(this);
        super.onDestroy();
    }

    public void onSendCode(View v) {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_contact_type);
        // With no button checked, contactType becomes null and the request is still sent.
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.radio_masked_email:
                contactType = "Email";
                ei.H("login.action.2FASendEmailCodeClicked", null);
                break;
            case R.id.radio_masked_phone:
                contactType = "Phone";
                ei.H("login.action.2FASendPhoneCodeClicked", null);
                break;
            default:
                contactType = null;
                break;
        }
        showProgressDialog(R.string.dialog_sending_msg);
        gatewayManager.sendPhoneEmailVerificationCode(
                this,
                contactType,
                "");
    }

    public void openVerifyCodeScreen() {
        Intent intent = new Intent(this, LoginValidateVerificationCodeActivity.class);
        // The quick-balance flag is passed on unchanged to the next screen.
        intent.putExtra("enable_quick_balance", getIntent().getBooleanExtra("enable_quick_balance", false));
        
        // A null contactType is switched as an empty string, so no contact extra is added. The verify
        // type extra carries the same value as the chosen contact.
        switch (contactType == null ? "" : contactType) {
            case "Email":
                intent.putExtra("intent_extra_login_verify_contact", email);
                break;
            case "Phone":
                intent.putExtra("intent_extra_login_verify_contact", phone);
                break;
        }
        intent.putExtra("intent_extra_login_verify_type", contactType);
        // Uses clear-top. This screen does not call finish itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public Dialog buildDialog(int id) {
        // Dialogs 2011 and 2012 differ only in their message. Both cannot be cancelled, and their
        // OK button dismisses the dialog and finishes the activity. Any other id returns null.
        HoloDialog dialog = new HoloDialog(this);
        int errMsgRes;
        switch (id) {
            case 2011:
                errMsgRes = R.string.login_2fa_exceeded_resend;
                break;
            case 2012:
                errMsgRes = R.string.login_2fa_send_code_error;
                break;
            default:
                return null;
        }
        dialog.setMessageRes(errMsgRes);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        return dialog;
    }
}
