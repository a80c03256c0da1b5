/*
 * Fills in the hooks of IDScanBaseActivity. initViews sets the verification type and the layout,
 * the continue button asks the base class to submit, and the two submit callbacks receive a
 * SubmitIDDocumentV2Response. A verified ID advances the flow, any other status shows one of the
 * base class's alert dialogs chosen by the status, and a failed request shows the scan-ID error
 * dialog built from that response.
 */
package com.aldania.core.activity.everify;

import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.IDScanBaseActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentV2Response;
import com.aldania.core.data.gdc.enums.DocumentV2Status;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

/**
 * ID scan step of the feature flows (check deposit, bank pull): captures the front and back of the
 * ID, submits them, and moves on in the current flow once the ID is verified.
 */
public class IDScanVerifyActivity extends IDScanBaseActivity {

    @Override
    public void initViews() {
        // Set before the layout is built, so that the type is in place before any capture or
        // submit starts.
        verificationType = DocumentVerificationType.MRDC;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_id_scan_verify);
        titleBar.setTitle(R.string.id_scan_title);
    }

    @Override
    public void onSubmitFailed(Object data) {
        LptNetworkErrorMessage.createScanIdErrorDialog((SubmitIDDocumentV2Response) data, this).show();
    }

    @Override
    public void onSubmitSucceeded(Object data) {
        // submitDocument sends this screen's ID as the V2 document, whose reply carries a V2 status
        DocumentV2Status status = ((SubmitIDDocumentV2Response) data).documentstatus;
        // As on the other scan screens, images are deleted only on final outcomes.
        switch (status) {
            case Verified:
                deleteCapturedImages();
                // The images are cleared before advanceFlow, so none are left behind once the flow
                // leaves this screen.
                CoreServices.instance.featureFlowManager.advanceFlow(this);
                break;
            case NoRetryAllowed:
                deleteCapturedImages();
                showAlertDialog(2902);
                break;
            // The captures are kept here, so a retry can submit again without deleting what was
            // taken.
            case RetryAllowed:
                showAlertDialog(2901);
                break;
            // Any status not listed above falls to dialog id 0.
            default:
                showAlertDialog(0);
                break;
        }
    }

    /**
     * Click handler of the layout's continue button.
     */
    public void onContinueClick(View view) {
        // submitIfComplete decides whether the captures are enough to send; the result then comes
        // back through onSubmitSucceeded or onSubmitFailed.
        submitIfComplete();
    }
}
