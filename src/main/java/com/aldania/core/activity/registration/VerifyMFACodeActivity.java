/*
 * Verifies the texted registration code and lets the user ask for a new one. Both requests go out
 * through the gateway manager with a success and a failure event number, and every reply comes
 * back through onServiceEvent, which ignores all but category 201 and switches on the event. The
 * activity adds itself as a gateway listener in onCreate and removes itself in onDestroy, so
 * replies are only handled while it exists. A successful verify hands control to the base class's
 * registration submission.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendMFACodePacket;
import com.aldania.core.network.gateway.registration.VerifyMFACodePacket;
import com.aldania.core.util.LptUtil;

/**
 * Registration step after SendMFACodeActivity: the user enters the six-digit code texted to the
 * phone. A verified code (event 122) submits the registration; a refused one (123) shows why
 * under the field. "Resend" sends a new code (120/121, as on the send screen).
 */
public class VerifyMFACodeActivity extends RegistrationSubmitBaseActivity
{
    /**
     * Continue is enabled only when the field holds exactly this many characters.
     */
    public static final int MFA_CODE_LENGTH = 6;
    /**
     * Local dialog id for the resend confirmation; a resend failure reuses id 3503 instead.
     */
    private static final int MFA_DIALOG_CODE_RESENT = 3601;

    public EditText codeInput;
    public Button continueButton;
    public TextView errorText;
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mfa_code);
        registrationManager = RegistrationV2Manager.getInstance();
        gatewayManager = GatewayAPIManager.getInstance();
        // Both resend and verify replies arrive through this listener; onDestroy removes it.
        gatewayManager.addListener(this);

        codeInput = findViewById(R.id.edt_mfa_code);
        continueButton = findViewById(R.id.btn_continue);
        errorText = findViewById(R.id.txt_error);
        errorText.setVisibility(View.GONE);
        // Starts disabled because the field starts empty; the watcher below keeps it in step with
        // the length.
        continueButton.setEnabled(false);
        codeInput.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                errorText.setVisibility(View.GONE);
                // Counts characters, not digits, so any six typed characters enable Continue.
                continueButton.setEnabled(s.length() == MFA_CODE_LENGTH);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code is sent exactly as typed, without trimming.
                verifyCode(codeInput.getText().toString());
            }
        });
        findViewById(R.id.txt_resend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProgressDialog(R.string.dialog_sending_msg);
                DataManager manager = gatewayManager;
                // Resends to the number kept in the registration manager, cleaned by LptUtil
                // before sending.
                SendMFACodePacket.Request request = new SendMFACodePacket.Request(LptUtil.cleanPhoneNumber(registrationManager.cellphone));
                manager.sendPacket(VerifyMFACodeActivity.this, new SendMFACodePacket(request), 120, 121);
            }
        });
        ei.I("regV2.state.verifyPhoneCodeShown", null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        gatewayManager.listeners.remove(this);
    }

    public final void verifyCode(String code)
    {
        showProgressDialog(R.string.dialog_verifying_msg);
        ei.I("regV2.action.verifyPhoneCodeTried", null);
        DataManager manager = gatewayManager;
        manager.sendPacket(this, new VerifyMFACodePacket(new VerifyMFACodePacket.Request(code)), 122, 123);
    }

    @Override
    public void onServiceEvent(final int category, final int code, final Object data)
    {
        // The base class sees every event first; everything below runs only for category 201.
        super.onServiceEvent(category, code, data);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Replies from other categories leave the progress dialog up.
                if (category != 201) {
                    return;
                }
                dismissProgressDialog();
                switch (code)
                {
                    case 122:
                        ei.I("regV2.state.verifyPhoneCodeSucceeded", null);
                        // Hands off to the base class; this screen takes no further step on
                        // success.
                        submitRegistration(true);
                        break;
                    case 123:
                        // The failure payload is cast to GdcResponse so its error codes can be
                        // attached.
                        ei.I("regV2.state.verifyPhoneCodeFailed", ei.t("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data)));
                        // cleared first: the field's watcher hides the error on every change
                        codeInput.setText("");
                        errorText.setText(R.string.mfa_receive_code_not_match);
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case 120:
                        // A new code was sent; the field and error text are left as they are.
                        showAlertDialog(MFA_DIALOG_CODE_RESENT);
                        break;
                    case 121:
                        // A resend failure shows the generic registration error.
                        showAlertDialog(3503);
                        break;
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id)
    {
        switch (id)
        {
            case MFA_DIALOG_CODE_RESENT:
                return HoloDialog.createWithButtonRes(this, getString(R.string.mfa_resend_phone_success), R.string.ok);
            case 3503:
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_mfa_generic_error_message), R.string.ok);
        }
        // Ids other than the two above get no dialog from here.
        return null;
    }
}
