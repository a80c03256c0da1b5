package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;

/**
 * Decline: during the first step it confirms with dialog 2510; otherwise it opens customer care
 * with a refund-failed message and ends registration.
 */
public class GARegistrationLegalActivity$9 implements View.OnClickListener {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$9(final GARegistrationLegalActivity activity) {
        this.activity=activity;
        
    }
    
    public void onClick(final View view) {
        if (this.activity.dataManager.isFirstStep) {
            this.activity.showAlertDialog(2510);
        }
        else {
            final Intent intent=new Intent(this.activity, GARegistrationCallCustomerCareActivity.class);
            intent.putExtra("registration_text_bold",true);
            intent.putExtra("registration_error_1",R.string.registration_refund_failed_title);
            intent.putExtra("registration_error_2",R.string.customer_care_number);
            this.activity.startActivity(intent);
            GARegistrationLegalActivity.exitRegistration(this.activity,true);
        }
    }
}
