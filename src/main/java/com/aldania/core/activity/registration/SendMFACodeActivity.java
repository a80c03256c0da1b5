/*
 * Runs the registration step where the user either asks for a text verification code to the phone
 * number from sign-up, or confirms skipping that check. onCreate reads the flow type and phone
 * number from the shared RegistrationV2Manager and registers this screen with GatewayAPIManager.
 * The send request reports back with events 120/121, and the skip request sent from the confirm
 * dialog reports back with 144/145. onServiceEvent handles each result on the UI thread: it either
 * shows a dialog by id, built in buildDialog, or calls submitRegistration(true). The code-sent
 * dialog moves on to VerifyMFACodeActivity.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gateway.SkipMFACodeVerificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.FlowTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SendMFACodePacket;
import com.aldania.core.network.gateway.registration.SkipMFACodeVerificationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class SendMFACodeActivity extends RegistrationSubmitBaseActivity {

    public static final int defaultRequestCode = 0;

    /**
     * Dialog ids passed to showAlertDialog and matched in buildDialog; each must stay distinct so
     * an id selects exactly one dialog.
     */
    private static final int MFA_DIALOG_SKIP_MFA_CONFIRM = 3501;
    private static final int MFA_DIALOG_CODE_SENT = 3502;
    private static final int MFA_DIALOG_ERROR_MESSAGE = 3503;
    private static final int MFA_DIALOG_GENERAL_ERROR = 3504;
    private static final int MFA_DIALOG_INVALID_NUMBER = 3505;
    private static final int MFA_DIALOG_EXCEEDED_VELOCITY_LIMIT = 3506;
    private static final int MFA_DIALOG_EXCEEDED_SEND_LIMIT = 3507;

    /**
     * Both managers are singletons fetched in onCreate, so they are null before it runs.
     */
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayManager;

    /**
     * Set in onCreate from the sign-up flow type; picks the challenger or champion wording in the
     * skip-confirm and send-limit dialogs and the type reported on the skip tap.
     */
    public boolean isChallenger;

    /**
     * Taken from registrationManager.cellphone as entered; it is passed through
     * LptUtil.cleanPhoneNumber only when the request is built.
     */
    public String phoneNumber;

    /**
     * Returns to the registration form with the skip-verification extra set to false, and finishes
     * this screen so it is not left behind the form.
     */
    public void OnGoBackPressed(View view) {
        Intent intent = new Intent(this, RegistrationFormActivity.class);
        intent.putExtra("registration_skip_mobile_verification", false);
        startActivity(intent);
        finish();
    }

    /**
     * Does not skip by itself; it only opens the confirm dialog, whose positive button sends the
     * skip request.
     */
    public void OnNotProvidePhoneClick(View view) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (isChallenger) {
            data.put("context.prop.type", "challenger");
        } else {
            data.put("context.prop.type", "champion");
        }
        ei.I("regV2.action.doNotProvidePhoneTap", data);
        showAlertDialog(MFA_DIALOG_SKIP_MFA_CONFIRM);
    }

    @Override
    public void onServiceEvent(int component, int eventId, Object obj) {
        // The base class sees every event first; this screen then reacts on the UI thread.
        super.onServiceEvent(component, eventId, obj);

        // Final copies let the anonymous Runnable capture the arguments.
        final int category = component;
        final int code = eventId;
        final Object data = obj;
        // Dialogs and activity changes must run on the main thread, while the event may arrive on
        // another.
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog is dismissed for every event, before the category check, so
                // events from other components close it too.
                dismissProgressDialog();
                if (category == 201) {
                    // 120/121: send code succeeded/failed; 144/145: skip verification results
                    switch (code) {
                        case 120:
                            showAlertDialog(MFA_DIALOG_CODE_SENT);
                            break;
                        case 121:
                            // The same object is cast to GdcResponse for the reported error codes
                            // and to SendMFACodePacket.Response for the lookups, so failure event
                            // 121 must carry that response type.
                            HashMap<String, String> errorData = new HashMap<String, String>();
                            errorData.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse) data));
                            ei.I("regV2.state.sendPhoneCodeFailed", errorData);
                            SendMFACodePacket.Response sendPhoneCodeResponse = (SendMFACodePacket.Response) data;
                            // The first matching code wins. A response holding both 40000 and
                            // 40018 shows the general error, not the invalid-number dialog. 41001
                            // shows the same code-sent dialog as success, so the user still goes
                            // on to verification. Any code not listed falls through to the generic
                            // MFA message.
                            if (GdcResponse.findErrorCode(sendPhoneCodeResponse, 40000)) {
                                showAlertDialog(MFA_DIALOG_GENERAL_ERROR);
                            } else if (GdcResponse.findErrorCode(sendPhoneCodeResponse, 40018)) {
                                showAlertDialog(MFA_DIALOG_INVALID_NUMBER);
                            } else if (GdcResponse.findErrorCode(sendPhoneCodeResponse, 41003)) {
                                showAlertDialog(MFA_DIALOG_EXCEEDED_VELOCITY_LIMIT);
                            } else if (GdcResponse.findErrorCode(sendPhoneCodeResponse, 41000)) {
                                showAlertDialog(MFA_DIALOG_EXCEEDED_SEND_LIMIT);
                            } else if (GdcResponse.findErrorCode(sendPhoneCodeResponse, 41001)) {
                                showAlertDialog(MFA_DIALOG_CODE_SENT);
                            } else {
                                showAlertDialog(MFA_DIALOG_ERROR_MESSAGE);
                            }
                            break;
                        // Success and failure of the skip request are treated alike: registration
                        // is submitted with true either way.
                        case 144:
                        case 145:
                            submitRegistration(true);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public boolean allowsBackPress() {
        // Tells the base activity not to allow the system back press here; leaving goes through
        // OnGoBackPressed instead.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithType(R.layout.activity_send_mfa_code, 4);
        registrationManager = RegistrationV2Manager.getInstance();
        gatewayManager = GatewayAPIManager.getInstance();
        // Registration lets send results reach onServiceEvent; onDestroy removes it so the
        // singleton stops delivering to this activity.
        gatewayManager.addListener(this);
        // Needs signUpResponse to have been set by an earlier step; if it is null, onCreate throws
        // here.
        isChallenger = registrationManager.signUpResponse.flowtype == FlowTypeEnum.Challenger;
        phoneNumber = registrationManager.cellphone;

        ei.I("regV2.state.sendPhoneCodeShown", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gatewayManager.listeners.remove(this);
    }

    public void onSendCodeClick(View view) {
        // Keyboard is hidden before the progress dialog covers the screen.
        CoreServices.instance.inputHelper.hideKeyboard(this, view);
        showProgressDialog(R.string.dialog_sending_msg);
        ei.I("regV2.action.sendPhoneCodeTried", null);

        DataManager manager = GatewayAPIManager.getInstance();
        // Building and sending happen while holding the manager's monitor, so they cannot
        // interleave with other code synchronized on the same instance.
        synchronized (manager) {
            SendMFACodePacket.Request request = new SendMFACodePacket.Request(LptUtil.cleanPhoneNumber(phoneNumber));
            // 120 and 121 come back as the eventId for success and failure, and onServiceEvent
            // switches on them.
            manager.sendPacket(this, new SendMFACodePacket(request), 120, 121);
        }
    }

    @Override
    public Dialog buildDialog(int id) {
        switch (id) {
            case MFA_DIALOG_GENERAL_ERROR:
                return HoloDialog.createWithButtonRes(this, getString(R.string.generic_optional_error),
                        R.string.ok);
            case MFA_DIALOG_ERROR_MESSAGE:
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_mfa_generic_error_message),
                        R.string.ok);
            case MFA_DIALOG_INVALID_NUMBER:
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_mfa_invalid_phone_number),
                        R.string.ok);
            case MFA_DIALOG_EXCEEDED_VELOCITY_LIMIT:
                return HoloDialog.createWithButtonRes(this, getString(R.string.registration_mfa_exceeds_velocity_limit),
                        R.string.ok);
            case MFA_DIALOG_SKIP_MFA_CONFIRM: {
                // Not cancelable, so the user must pick skip or verify.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_confirm_alert);
                dialog.setMessageRes(R.string.registration_not_verify_phone_message1);
                dialog.applyMessageFont(true);
                dialog.setMessage2Res(isChallenger ?
                        R.string.registration_not_verify_phone_message_challenger :
                        R.string.registration_not_verify_phone_message_champion);
                dialog.setCancelable(false);
                dialog.setPositiveButton(isChallenger ?
                                R.string.registration_not_verify_phone_sure_challenger :
                                R.string.registration_not_verify_phone_sure_champion,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ei.I("regV2.action.notVerifyPhoneTap", null);
                                showProgressDialog(R.string.dialog_submitting);
                                // The skip request carries the device fingerprint and the sign-up
                                // registration token. The progress dialog shown above stays up
                                // until onServiceEvent dismisses it.
                                String deviceFingerprint = LptUtil.getDeviceFingerprint(SendMFACodeActivity.this);
                                String registrationToken = registrationManager.signUpResponse.registrationtoken;
                                SkipMFACodeVerificationRequest request = new SkipMFACodeVerificationRequest();
                                request.devicefingerprint = deviceFingerprint;
                                request.registrationtoken = registrationToken;
                                DataManager manager = GatewayAPIManager.getInstance();
                                manager.sendPacket(SendMFACodeActivity.this, new SkipMFACodeVerificationPacket(request), 144, 145);
                            }
                        });
                // Verifying only dismisses the dialog, leaving the user here to send a code.
                dialog.setNegativeButton(R.string.registration_verify_phone_number,
                        LptUtil.createDismissListener(dialog));
                int color = ContextCompat.getColor(this, R.color.primary_color);
                dialog.negativeButton.setTextColor(color);
                return dialog;
            }
            case MFA_DIALOG_CODE_SENT: {
                // Shown on success and on error 41001; the OK button is the only way out since the
                // dialog is not cancelable.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_mobile);
                dialog.setMessageRes(R.string.registration_verify_phone_code_sent1);
                dialog.applyMessageFont(true);
                dialog.setMessage2Res(R.string.registration_verify_phone_code_sent2);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Clear-top start of the verify screen, then finish, so this
                                // screen is not returned to by back.
                                startActivity(createClearTopIntent(VerifyMFACodeActivity.class));
                                finish();
                            }
                        });
                return dialog;
            }
            case MFA_DIALOG_EXCEEDED_SEND_LIMIT: {
                // Offered when the send limit is reached: continue registration without
                // verification, or go to the verify screen anyway.
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_confirm_alert);
                dialog.setMessageRes(R.string.registration_not_verify_phone_message1);
                dialog.applyMessageFont(true);
                dialog.setMessage2Res(isChallenger ?
                        R.string.registration_error_mfa_code_exceeds_send_limit_challenger :
                        R.string.registration_error_mfa_code_exceeds_send_limit_champion);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.registration_exceed_send_sms_limits_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ei.I("regV2.action.continueRegistrationTap", null);
                                // Same path as a finished skip request: submitRegistration(true)
                                // with no network call here.
                                submitRegistration(true);
                            }
                        });
                dialog.setNegativeButton(R.string.registration_verify_phone_number,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the positive button, this one does not dismiss the dialog
                                // before starting the verify screen and finishing.
                                startActivity(createClearTopIntent(VerifyMFACodeActivity.class));
                                finish();
                            }
                        });
                int color = ContextCompat.getColor(this, R.color.primary_color);
                dialog.negativeButton.setTextColor(color);
                return dialog;
            }
            // Unknown ids yield no dialog.
            default: return null;
        }
    }
}
