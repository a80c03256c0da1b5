/*
 * A headless fragment that reacts to gateway results during registration and moves the user to the
 * next step or shows an error dialog. It listens to the gateway manager from onCreate until
 * onDestroy. onServiceResult runs on the UI thread, always dismisses the progress dialog, and then
 * handles register-prospect (156/157), register-card (124/125) and create-user (114/115) results.
 * A registered card triggers the create-user request, whose 114/115 result comes back through the
 * same handler. Failures open one of the dialogs built in createDialog: 3703, 3711, 3712 or 3903.
 * For dialog 3712, the message is first worked out from the server's error codes and stored in
 * errorMessage.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.RegisterOOWActivity;
import com.aldania.core.activity.registration.RegistrationFormActivity;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

/**
 * Dialog ids go through showDialog to createDialog, so every error dialog this fragment shows is
 * defined in that one switch.
 */
public class RegistrationSubmitFragment extends BaseFragment implements ILptServiceListener
{
    /**
     * Text for dialog 3712. Case 125 writes it before calling showDialog(3712), and createDialog
     * reads it when building the dialog.
     */
    public String errorMessage;
    public RegistrationV2Manager registrationManager;
    public GatewayAPIManager gatewayApiManager;

    public RegistrationSubmitFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater l, @Nullable ViewGroup ct, @Nullable Bundle b)
    {
        // No view is created; the fragment is used only to receive results and own dialogs.
        return null;
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);

        registrationManager = RegistrationV2Manager.getInstance();
        gatewayApiManager = GatewayAPIManager.getInstance();
        // Registered here and removed in onDestroy, so results reach the fragment only during that
        // window.
        gatewayApiManager.addListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        gatewayApiManager.listeners.remove(this);
    }

    /**
     * Any id not listed gets a plain generic error dialog with no button action. The position of
     * default in the switch does not affect matching.
     */
    @Override
    public Dialog createDialog(int id)
    {
        switch (id)
        {
            default:
                return HoloDialog.createWithMessageRes(
                        getActivity(),
                        R.string.generic_error_msg);

            // Shows the stored server-derived message. Its button closes the dialog and sends the
            // user back to the form to correct the fields.
            case 3712:
                return HoloDialog.createWithListener(
                        getActivity(),
                        errorMessage,
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                dismissDialog();
                                navigateBackToFormForErrors(RegistrationSubmitFragment.this);
                            }
                        });

            // A generic error whose button restarts card validation through the registration
            // manager. It is used when card registration fails with no specific message.
            case 3711:
                return HoloDialog.createWithMessageResListener(
                        getActivity(),
                        R.string.generic_error_msg,
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                registrationManager.startValidateCard((BaseActivity)getActivity());
                            }
                        });

            // Same action as 3711, but with the winback error text. It is used for
            // register-prospect failures.
            case 3903:
                return HoloDialog.createWithMessageResListener(
                        getActivity(), R.string.registration_winback_generic_error,
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                registrationManager.startValidateCard((BaseActivity)getActivity());
                            }
                        });

            // Shown when user creation fails.
            case 3703:
                AlertDialog alertDialog = HoloDialog.createWithMessageResListener(
                        getActivity(),
                        R.string.registration_form_create_user_error,
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                // The button routes to the CIP-negative screen if registration was
                                // declined, otherwise to the congratulation screen.
                                if (registrationManager.isRegistrationDeclined()) {
                                    registrationManager.startCipNegative((BaseActivity)getActivity());
                                } else {
                                    registrationManager.startCongratulation((BaseActivity)getActivity());
                                }
                            }
                        });

                // Making the dialog non-cancelable leaves the button as the only way out, so the
                // user is always routed onward.
                alertDialog.setCancelable(false);
                return alertDialog;

        }
    }

    /**
     * Reopens the registration form with registration_skip_mobile_verification set to true, then
     * finishes the current activity so Back does not return here. It needs an attached activity
     * and is called only from the result handler and the 3712 button.
     */
    public static void navigateBackToFormForErrors(RegistrationSubmitFragment self)
    {
        // Records the event name with no properties.
        ei.I("regV2.action.backToRegFormForErrors", null);

        Intent intent = new Intent(self.getActivity(), RegistrationFormActivity.class);
        intent.putExtra("registration_skip_mobile_verification", true);
        self.startActivity(intent);
        self.getActivity().finish();
    }

    @Override
    public void onServiceResult(final int serviceType, final int resultCode, final Object results)
    {
        // A result that arrives while the fragment is detached or has no activity is ignored.
        BaseActivity theActivity = (BaseActivity) getActivity();

        if (theActivity != null && isAdded())
        {
            theActivity.runOnUiThread(
                    new Runnable()
                    {
                        @Override
                        public void run() {
                            // Every handled result first clears any progress dialog. Case 124 may
                            // show a new one before starting user creation.
                            dismissProgressDialog();

                            switch (serviceType)
                            {
                                // Only gateway results (service type 201) are handled. Other
                                // service types and unlisted result codes do nothing beyond
                                // dismissing the progress dialog.
                                case 201:
                                    switch (resultCode)
                                    {
                                        // register prospect failed
                                        case 157:
                                            // Register-prospect failure: the dialog is shown, then
                                            // the combined server error codes are recorded under
                                            // context.prop.server_errorcode.
                                            showDialog(3903);
                                            HashMap<String, String> errorProperty = new HashMap<>();
                                            String error_code = GdcResponse.getErrorCodesString((RegisterCardOOWResponse) results);
                                            errorProperty.put("context.prop.server_errorcode", error_code);
                                            ei.I("regV2.state.registerProspectFailed", errorProperty);
                                            break;

                                        // register prospect result
                                        case 156:
                                            // go to OOW activity
                                            if (registrationManager.isCardOOW())
                                            {
                                                // The checks run in this order: OOW beats
                                                // registered, which beats declined. If none holds,
                                                // the user gets dialog 3903 and the card status
                                                // value is recorded. The OOW branch opens
                                                // RegisterOOWActivity with a clear-top intent and
                                                // finishes the current activity.
                                                BaseActivity baseActivity = (BaseActivity)getActivity();
                                                baseActivity.startActivity(baseActivity.createClearTopIntent(RegisterOOWActivity.class));
                                                baseActivity.finish();
                                            }
                                            else if (registrationManager.isRegistered())
                                            {
                                                // auto start the createUser() call
                                                RegistrationV2Manager.getInstance().startCreateUser((BaseActivity)getActivity());
                                            }
                                            else if (registrationManager.isRegistrationDeclined())
                                            {
                                                // go to the CIP negative
                                                registrationManager.startCipNegative((BaseActivity)getActivity());
                                            }
                                            else
                                            {
                                                // No known status applies, so this is treated as a
                                                // prospect failure, using the numeric register-card
                                                // status in place of server error codes.
                                                showDialog(3903);
                                                HashMap<String, String> props = new HashMap<>();
                                                String code = String.valueOf(registrationManager.getRegisterCardStatus().getValue());
                                                props.put("context.prop.server_errorcode", code);
                                                ei.I("regV2.state.registerProspectFailed", props);
                                            }
                                            break;

                                        // create user result
                                        case 114:
                                            // A create-user result still carries a status. Success
                                            // moves to CIP negative if registration is declined,
                                            // otherwise to direct-deposit signup. Any other status
                                            // shows 3703 and tracks that status's numeric value.
                                            switch ( ((CreateUserPacket.Response)results).createuserstatus)
                                            {
                                                case Success:
                                                    if (RegistrationV2Manager.getInstance().isRegistrationDeclined())
                                                    {
                                                        registrationManager.startCipNegative((BaseActivity)getActivity());
                                                    }
                                                    else
                                                    {
                                                        registrationManager.startSignupDirectDeposit((BaseActivity)getActivity());
                                                    }
                                                    break;

                                                default:
                                                    showDialog(3703);
                                                    registrationManager.trackCreateUserFailure(
                                                            String.valueOf(((CreateUserPacket.Response)results).createuserstatus.getValue()));
                                                    break;
                                            }
                                            break;

                                        // create user failed
                                        case 115:
                                            // Create-user failure: dialog 3703 is shown and all
                                            // server error codes are tracked. When code 50021 is
                                            // among them, an extra createUserExistedID event is
                                            // recorded.
                                            showDialog(3703);
                                            CreateUserPacket.Response response = (CreateUserPacket.Response)results;
                                            registrationManager.trackCreateUserFailure(
                                                    GdcResponse.getErrorCodesString(response));
                                            if (GdcResponse.findErrorCode(response, 50021))
                                            {
                                                ei.I("regV2.state.createUserExistedID", null);
                                            }
                                            break;

                                        // register card result
                                        case 124:
                                            // Register-card result, checked in order: OOW, CIP
                                            // retry (back to the form), registered, declined. Only
                                            // when none applies does it show 3711 and record the
                                            // card status.
                                            if (registrationManager.isCardOOW())
                                            {
                                                BaseActivity baseActivity = (BaseActivity)getActivity();
                                                baseActivity.startActivity(baseActivity.createClearTopIntent(RegisterOOWActivity.class));
                                                baseActivity.finish();
                                            }
                                            else if (registrationManager.isCipRetry())
                                            {
                                                // need to re-enter user info

                                                navigateBackToFormForErrors(RegistrationSubmitFragment.this);
                                            }
                                            else if (registrationManager.isRegistered())
                                            {
                                                // auto start the createUser() call
                                                showProgressDialog(R.string.dialog_submitting);

                                                // This fragment is the listener for the new request,
                                                // so its outcome returns here as result 114 or 115.
                                                // The progress dialog shown just before is cleared
                                                // when that result arrives.
                                                GatewayAPIManager.getInstance().createUserFromRegistration(RegistrationSubmitFragment.this);
                                            }
                                            else if (registrationManager.isRegistrationDeclined())
                                            {
                                                // go to the CIP negative
                                                registrationManager.startCipNegative((BaseActivity)getActivity());
                                            }
                                            else
                                            {
                                                showDialog(3711);
                                                HashMap<String, String> props = new HashMap<>();
                                                String code = String.valueOf(registrationManager.getRegisterCardStatus().getValue());
                                                props.put("context.prop.server_errorcode", code);
                                                ei.I("regV2.state.registerCardFailed", props);
                                            }
                                            break;

                                        // register card failed
                                        case 125:
                                            // Register-card failure: the result carries the server
                                            // error codes used to choose the message below.
                                            RegisterCardOOWResponse payload = (RegisterCardOOWResponse) results;
                                            Activity activity = getActivity();

                                            // This starts as the address error message. The first
                                            // matching field code below replaces it, so only one
                                            // field message wins. For example, a payload with both
                                            // 40001 and 40012 yields the first-name-too-short
                                            // text. This local variable shadows the field of the
                                            // same name until it is copied over further down.
                                            String errorMessage = LptNetworkErrorMessage.getAddressErrorMessage(payload, activity);

                                            if (GdcResponse.findErrorCode(payload, 40001))
                                            {
                                                errorMessage = activity.getString(R.string.registration_first_name_error_too_short);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40002))
                                            {
                                                errorMessage = activity.getString(R.string.registration_last_name_error_too_short);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40003))
                                            {
                                                errorMessage = activity.getString(R.string.registration_street1_error_invalid);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40004))
                                            {
                                                errorMessage = activity.getString(R.string.registration_birth_error_invalid);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, new int[]{40005, 40015}))
                                            {
                                                // Either 40005 or 40015 maps to the empty-PIN
                                                // message.
                                                errorMessage = activity.getString(R.string.registration_pin_error_empty);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40012))
                                            {
                                                errorMessage = activity.getString(R.string.registration_email_error_invalid);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40013))
                                            {
                                                errorMessage = activity.getString(R.string.registration_first_name_error_empty);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, 40014))
                                            {
                                                errorMessage = activity.getString(R.string.registration_last_name_error_empty);
                                            }
                                            else if (GdcResponse.findErrorCode(payload, new int[]{40017, 40016}))
                                            {
                                                // Either 40017 or 40016 maps to the invalid-SSN
                                                // message.
                                                errorMessage = activity.getString(R.string.registration_ssn_error_invalid);
                                            }
                                            else if(LptUtil.isNullOrEmpty(errorMessage))
                                            {
                                                // Reached only when no field code matched and the
                                                // address message is null or empty. Agreement codes
                                                // 40030–40033 give the agreement error; otherwise
                                                // the text of R.string.blank is used.
                                                if (GdcResponse.findErrorCode(payload, new int[]{40030,
                                                        40031,
                                                        40032,
                                                        40033
                                                }))
                                                {
                                                    errorMessage = activity.getString(R.string.registration_agreement_error);
                                                }
                                                else
                                                {
                                                    errorMessage = activity.getString(R.string.blank);
                                                }
                                            }

                                            // Must be stored before showDialog(3712) below, since
                                            // createDialog reads this field.
                                            RegistrationSubmitFragment.this.errorMessage = errorMessage;

                                            // An empty message falls back to dialog 3711, the
                                            // generic retry. Otherwise dialog 3712 shows the
                                            // message and returns to the form.
                                            if(LptUtil.isNullOrEmpty(RegistrationSubmitFragment.this.errorMessage))
                                            {
                                                showDialog(3711);
                                            }
                                            else
                                            {
                                                showDialog(3712);
                                            }

                                            // All server error codes are recorded, whichever
                                            // dialog was chosen.
                                            HashMap<String, String> props = new HashMap<>();
                                            props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(payload));
                                            ei.I("regV2.state.registerCardFailed", props);

                                            break;
                                    }
                                    break;
                            }
                        }
                    });
        }
    }
}
