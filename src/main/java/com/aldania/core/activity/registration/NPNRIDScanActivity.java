/*
 * Lets a user whose card is in an NPNR perso-eligible state scan the front and back of an ID to
 * verify it and upgrade. initViews marks the verification type and caches the manager and the card
 * status, and those are later read by logSubmitState. After a submission, the returned document
 * status picks the next step: the direct-deposit sign-up on Verified, or one of several alert
 * dialogs otherwise. Pressing back, or confirming the no-retry dialog, sends the user into the
 * manager's CIP negative flow instead of simply closing the screen.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.DocumentStatus;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.HashMap;

public class NPNRIDScanActivity extends IDScanBaseActivity
{
    /**
     * Cached in initViews; both logSubmitState and onBackPressed use it.
     */
    public RegistrationV2Manager registrationManager;
    public View continueButton;
    /**
     * Snapshot of the manager's card status taken in initViews; later changes to the manager are
     * not reflected here.
     */
    public RegisterCardStatusEnum cardStatus;

    @Override
    public void onSubmitFailed(Object response)
    {
        // 101 is the failure value that logSubmitState recognises.
        logSubmitState(101);
        SubmitIDDocumentResponse errorResponse = (SubmitIDDocumentResponse)response;
        HashMap<String, String> params = new HashMap<>();
        params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString(errorResponse));
        ei.H("idScan.state.submitFailed", params);
        LptNetworkErrorMessage.createScanIdErrorDialog(errorResponse, this).show();
    }

    @Override
    public void onSubmitSucceeded(Object response)
    {
        logSubmitState(100);
        SubmitIDDocumentResponse doucumentResponse = (SubmitIDDocumentResponse)response;
        DocumentStatus status = doucumentResponse.documentstatus;
        // Only Verified is reported as accepted; any other status is reported as a failure with
        // the status name as its error code, even when the status allows a retry.
        if(status == DocumentStatus.Verified)
            ei.H("idScan.state.submitAccepted", null);
        else
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("context.prop.server_errorcode", status.toString());
            ei.H("idScan.state.submitFailed", params);
        }
        // Verified and NoRetryAllowed delete the captured images, while the retry, review,
        // in-process and invalid-image cases keep them. FrontImageInvalid and BackImageInvalid
        // share dialog 2905, and any unlisted status falls to 1904.
        switch(status)
        {
            case Verified:
                deleteCapturedImages();
                RegistrationV2Manager.getInstance().startSignupDirectDeposit(this);
                break;
            case NoRetryAllowed:
                deleteCapturedImages();
                showAlertDialog(2902);
                break;
            case RetryAllowed:
                showAlertDialog(2901);
                break;
            case ManualReview:
                showAlertDialog(2903);
                break;
            case IDScanInProcess:
                showAlertDialog(2904);
                break;
            case FrontImageInvalid:
            case BackImageInvalid:
                showAlertDialog(2905);
                break;
            default:
                showAlertDialog(1904);
                break;
        }
    }

    @Override
    public void initViews()
    {
        // Inherited field, set here to EligibleForPersoUpgrade before the layout is applied.
        verificationType = DocumentVerificationType.EligibleForPersoUpgrade;
        setLayoutWithType(R.layout.activity_registration_idscan_capturing, 4);
        registrationManager = RegistrationV2Manager.getInstance();
        cardStatus = registrationManager.getRegisterCardStatus();
    }

    @Override
    public void bindCaptureButtons()
    {
        super.bindCaptureButtons();
        continueButton = findViewById(R.id.btn_continue);
        // Starts disabled; only onActivityResult enables it, once both image paths are non-null.
        continueButton.setEnabled(false);
    }

    /**
     * Reports only when the cached cardStatus is NPNRPersoEligible or the manager's current status
     * is NPNRRestrictedPersoEligible. Then 100 maps to submitIDSuccess and 101 to submitIDFailed,
     * and any other state reports nothing. For example, a cached NPNRPersoEligible with state 100
     * gives submitIDSuccess with context.prop.status set to "RegisterCard_NPNRPersoEligible".
     */
    public final void logSubmitState(int state)
    {
        HashMap<String, String> params = new HashMap<>();
        RegistrationV2Manager registrationV2Manager = registrationManager;
        if(cardStatus == RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible
                || registrationV2Manager.getRegisterCardStatus() == RegisterCardStatusEnum.RegisterCard_NPNRRestrictedPersoEligible)
        {
            // The cached cardStatus supplies the status string even when the condition matched
            // only through the manager's current status.
            String status = cardStatus.toString();
            params.put("context.prop.status", status);
            if(state == 100)
            {
                ei.I("regV2.state.submitIDSuccess", params);
            }
            else if(state == 101)
            {
                ei.I("regV2.state.submitIDFailed", params);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        continueButton.setEnabled(frontImagePath != null && backImagePath != null);
    }

    @Override
    public boolean allowsBackPress() {
        return true;
    }

    /**
     * super is not called, so back does not simply finish this screen; it moves into the CIP
     * negative flow instead, which allowsBackPress returning true makes possible.
     */
    @Override
    public void onBackPressed() {
        registrationManager.startCipNegative(this);
    }

    public void onContinueClick(View view)
    {
        submitIfComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ei.I("regV2.state.idvNegShown", null);
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // On dismissing the no-retry dialog the manager's status is lowered: NPNRPersoEligible
        // becomes Registered_NPNR, NPNRRestrictedPersoEligible becomes NPNRRestricted, and a null
        // or other status stays unchanged. After that the CIP negative flow starts; every other
        // dialog id is left to the base class.
        if(id == 2902)
        {
           return HoloDialog.createWithListener(this, this.getString(R.string.id_scan_dialog_no_retry_allowed), new View.OnClickListener()
           {
               @Override
               public void onClick(View view)
               {
                   RegistrationV2Manager manager = RegistrationV2Manager.getInstance();
                   if(manager.registerCardStatus != null)
                   {
                       switch(manager.registerCardStatus)
                       {
                           case RegisterCard_NPNRPersoEligible:
                               manager.registerCardStatus = RegisterCardStatusEnum.RegisterCard_Registered_NPNR;
                               break;
                           case RegisterCard_NPNRRestrictedPersoEligible:
                               manager.registerCardStatus = RegisterCardStatusEnum.RegisterCard_NPNRRestricted;
                               break;
                       }
                   }
                   manager.startCipNegative(NPNRIDScanActivity.this);
               }
           });
        }
        return super.buildDialog(id);
    }
}
