package com.aldania.core.activity.deposit;

import android.view.View;

import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;

/**
 * OK handler for a failed submission's error dialog. It clears the captured images and then closes
 * the dialog.
 */
public class DepositCheckV1_5SummaryActivity$6 implements View.OnClickListener {
    public final DepositCheckV1_5SummaryActivity activity;
    public final SubmitDepositCheckV1_5Response response;
    public final HoloDialog errorDialog;

    public DepositCheckV1_5SummaryActivity$6(DepositCheckV1_5SummaryActivity activity, SubmitDepositCheckV1_5Response response, HoloDialog errorDialog) {
        this.activity = activity;
        this.response = response;
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(View v) {
        // On 30002 only the back image is cleared, so the front capture is kept for resubmission.
        // Any other failure clears both sides.
        if (GdcResponse.findErrorCode(this.response, 30002)) {
            DepositCheckV1_5SummaryActivity.clearImages(this.activity, true);
        } else {
            DepositCheckV1_5SummaryActivity.clearImages(this.activity, false);
        }

        this.errorDialog.dismiss();
    }
}
