/*
 * OK-button listener for the deposit submit error dialog. It clears the captured images so the
 * user retakes them, then closes the dialog, and it keeps the failed response to decide how much
 * to clear.
 */
package com.aldania.core.activity.deposit;

import android.view.View;

import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;

public class ImageErrorDismissListener implements View.OnClickListener
{
    public final DepositCheckSummaryActivity activity;
    public final SubmitDepositCheckResponse response;
    public final HoloDialog dialog;

    public ImageErrorDismissListener(DepositCheckSummaryActivity activity, SubmitDepositCheckResponse response, HoloDialog dialog)
    {
        this.activity = activity;
        this.response = response;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // For code 30361 only the back image is cleared and the front is kept. Every other
        // response clears both images.
        if(GdcResponse.findErrorCode(response, 30361)) {
            DepositCheckSummaryActivity.clearImages(activity, true);
        } else {
            DepositCheckSummaryActivity.clearImages(activity, false);
        }
        dialog.dismiss();
    }
}
