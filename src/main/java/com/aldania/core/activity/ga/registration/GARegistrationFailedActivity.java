/*
 * Builds the registration error screen from intent extras and the shared isFirstStep flag, then
 * handles the done and refund actions. Extras are read as string resource ids, and 0 hides that
 * line of text; the cancel text defaults to the ok string. On the first step a lone OK button
 * shows and the refund button is hidden whatever the extra says. Otherwise the paired OK button
 * shows and the refund button follows registration_request_refund.
 */
package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

/**
 * Activity for display an error message.
 * Pass error information as extras when creating this activity's intent:
 * "registration_error_1" is the error string you want to display.
 * "registration_error_2" is the second error string you want to display.
 * "registration_request_refund" is a boolean -- defaults to true.
 * "registration_failed_cancel" is the cancel string
 */
public class GARegistrationFailedActivity extends BaseActivity
{
    public TextView errorText1;
    public TextView errorText2;
    public Button requestRefundButton;

    public boolean showRequestRefund = true;
    public boolean showReasons = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.item_registration_error, 4);

        boolean isFirstStep = CoreServices.instance.registrationDataManager.isFirstStep;

        errorText1 = (TextView) findViewById(R.id.error_text_1);
        errorText2 = (TextView) findViewById(R.id.error_text_2);
        requestRefundButton = (Button) findViewById(R.id.btn_request_refund);

        Intent intent = getIntent();
        showRequestRefund = intent.getBooleanExtra("registration_request_refund", true);
        // registration_failed_show_reasons defaults to false. This code only ever makes the
        // reasons layout visible, so when the flag is false that layout keeps its state from the
        // layout file.
        showReasons = intent.getBooleanExtra("registration_failed_show_reasons", false);

        int cancelText = intent.getIntExtra("registration_failed_cancel", R.string.ok);
        int errorMessage1 = intent.getIntExtra("registration_error_1", 0);
        int errorMessage2 = intent.getIntExtra("registration_error_2", 0);

        Button cancelButton;

        // Only one of the two OK buttons is shown, and cancelButton points at that one so the
        // cancel text set below lands on the visible button.
        if (isFirstStep)
        {
            cancelButton = (Button) findViewById(R.id.btn_okay_solo);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_okay).setVisibility(View.GONE);
            requestRefundButton.setVisibility(View.GONE);
        }
        else
        {
            cancelButton = (Button) findViewById(R.id.btn_okay);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_okay_solo).setVisibility(View.GONE);

            if (showRequestRefund)
            {
                requestRefundButton.setVisibility(View.VISIBLE);
            }
            else
            {
                requestRefundButton.setVisibility(View.GONE);
            }
        }

        // Check if we should show reason texts
        if (showReasons)
        {
            findViewById(R.id.failed_cip_reasons_layout).setVisibility(View.VISIBLE);
        }

        cancelButton.setText(cancelText);

        // An error text with no extra is hidden instead of showing empty space.
        if (errorMessage1 != 0)
        {
            errorText1.setText(errorMessage1);
            errorText1.setVisibility(View.VISIBLE);
        }
        else
        {
            errorText1.setVisibility(View.GONE);
        }

        if (errorMessage2 != 0)
        {
            errorText2.setText(errorMessage2);
            errorText2.setVisibility(View.VISIBLE);
        }
        else
        {
            errorText2.setVisibility(View.GONE);
        }
    }

    public void onDoneClick(View v)
    {
        finish();
    }

    /**
     * Opens the customer care screen with the same extra keys this screen reads, passing the call
     * customer care title and message as its two texts plus a bold title flag.
     */
    public void onRequestRefundClick(View v)
    {
        Intent intent = new Intent(this, GARegistrationCallCustomerCareActivity.class);

        intent.putExtra("registration_error_1", R.string.dialog_call_customer_care_title);
        intent.putExtra("registration_error_2", R.string.dialog_call_customer_care_message);
        intent.putExtra("registration_title_bold", true);

        startActivity(intent);
    }

    @Override
    public boolean requiresSession()
    {
        return false;
    }
}
