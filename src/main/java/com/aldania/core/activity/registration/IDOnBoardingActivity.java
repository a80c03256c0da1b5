/*
 * Drives the ID onboarding step, in which the user captures front and back ID images through the
 * inherited capture flow and submits them to the gateway. submitDocument builds a request from the
 * two image paths and the registration token, then runs a packet build task keyed by a random file
 * name. onServiceEvent receives the outcome and, on the UI thread, routes event type 201 with code
 * 142 to onSubmitSucceeded and code 143 to onSubmitFailed. On success the response goes back to
 * the calling activity as a result extra.
 */
package com.aldania.core.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDOnboardingErrorInfo;
import com.aldania.core.data.gateway.SubmitIDOnboardingRequest;
import com.aldania.core.data.gateway.SubmitIDOnboardingResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.network.gateway.registration.SubmitIDOnboardingPacket;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;
import java.util.UUID;

public class IDOnBoardingActivity extends IDScanBaseActivity
{
    /**
     * Passed as the single argument to the packet build task's execute call in submitDocument.
     */
    static public final int DEFAULT_CODE = 0;
    /**
     * Enabled only while both frontImagePath and backImagePath are non-null; bindCaptureButtons
     * and onActivityResult each recompute this after the paths may have changed.
     */
    public Button submitButton;

    @Override
    public void onSubmitFailed(Object response)
    {
        // A null response is tolerated here: the server error code param is left out, retryflag
        // stays false, and the dialog is built with null.
        SubmitIDOnboardingResponse errorResp = (SubmitIDOnboardingResponse)response;
        HashMap<String, String> params = new HashMap<>();
        if(errorResp != null)
            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(errorResp));
        ei.I("regV2.state.idOnBoardingFailed", params);
        // Runs before the error dialog is shown, so whatever the dialog leads to starts with the
        // captured images already deleted.
        deleteCapturedImages();
        // Defaults to false; it is read from the flex response, cast to
        // SubmitIDOnboardingErrorInfo, only when the response and mFlexResponse are both present,
        // and it decides the error dialog's retry behaviour.
        boolean retryflag = false;
        if(errorResp != null && errorResp.mFlexResponse != null)
        {
            SubmitIDOnboardingErrorInfo spcErrorInfo = (SubmitIDOnboardingErrorInfo)errorResp.mFlexResponse;
            retryflag = spcErrorInfo.retryflag;
        }
        LptNetworkErrorMessage.createIdOnboardingErrorDialog(errorResp, this, retryflag).show();
    }

    @Override
    public void onSubmitSucceeded(Object response)
    {
        // A null payload on the success event is treated as a failure with no retry, but unlike
        // onSubmitFailed it leaves the captured images in place and sets no result.
        if(response == null)
        {
            ei.I("regV2.state.idOnBoardingFailed", null);
            LptNetworkErrorMessage.createIdOnboardingErrorDialog(null, this, false).show();
            return;
        }
        ei.I("regV2.state.idOnBoardingSuccess", null);
        deleteCapturedImages();
        // The caller gets the full response under "id_onboarding_info" with RESULT_OK, then finish
        // returns control to it.
        Intent intent = new Intent();
        intent.putExtra("id_onboarding_info", (SubmitIDOnboardingResponse)response);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initViews()
    {
        setLayoutWithType(R.layout.activity_registration_id_onboarding, 4);
    }

    @Override
    public void bindCaptureButtons()
    {
        super.bindCaptureButtons();
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setEnabled(frontImagePath != null && backImagePath != null);
        ei.I("regV2.state.idOnBoardingShown", null);
    }

    @Override
    public void submitDocument()
    {
        showProgress();
        SubmitIDOnboardingRequest request = new SubmitIDOnboardingRequest();
        request.imagefront = frontImagePath;
        request.imageback = backImagePath;
        // Expects RegistrationV2Manager's signUpResponse to be set by an earlier step; the token
        // ties this upload to that sign-up.
        request.registrationkey = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        GatewayAPIManager apiManager = GatewayAPIManager.getInstance();
        // One random name such as "<uuid>.txt" is shared by the listener and the build task, so
        // both refer to the same file.
        String fileName = UUID.randomUUID().toString() + ".txt";
        com.aldania.core.managers.IdOnboardingSubmitListener listener = new com.aldania.core.managers.IdOnboardingSubmitListener(apiManager, fileName, this);
        new SubmitIDOnboardingPacket.BuildSubmitIDOnBoardingPacketTask(request, fileName, listener).execute(DEFAULT_CODE);
    }

    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object payload)
    {
        // The base handling runs first on the calling thread; only the dispatch below is moved to
        // the UI thread, because it touches dialogs and finishes the activity.
        super.onServiceEvent(eventType, eventCode, payload);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Any other event type or code is ignored, and in that case the progress indicator
                // is left showing.
                if (eventType == 201)
                {
                    switch (eventCode)
                    {
                        case 142: {
                            dismissProgress();
                            onSubmitSucceeded(payload);
                            break;
                        }
                        case 143: {
                            dismissProgress();
                            onSubmitFailed(payload);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        submitButton.setEnabled(frontImagePath != null && backImagePath != null);
    }
    public void onManualEnterClick(View view)
    {
        ei.I("regV2.action.idOnBoardingManualTap", null);
        // Returns RESULT_OK with no data intent, so the caller can tell manual entry from a
        // submitted ID because the "id_onboarding_info" extra is missing.
        setResult(Activity.RESULT_OK);
        finish();
    }
    public void onSubmitClick(View view)
    {
        ei.I("regV2.action.idOnBoardingSubmitTap", null);
        submitIfComplete();
    }
}
