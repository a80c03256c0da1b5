/*
 * Shows a registration-failure screen whose content comes entirely from intent extras: up to two
 * error strings, the dismiss button's label, whether to offer a refund and whether to show a
 * reasons block. Solo mode, read from the registration data manager, switches to a separate
 * dismiss button and hides refund whatever the extras say. Dismissing finishes this screen. Asking
 * for a refund opens the customer-care screen, passing its title and message through the same
 * error-extra keys this screen reads.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar$HeaderType;
import com.zenlero.service.CoreServices;

public class GARegistrationFailedActivity extends BaseActivity {

    private boolean requestRefund = true;
    private boolean showReasons = false;
    private TextView errorText1;
    private TextView errorText2;
    private Button refundButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set, so this
        // has to stay ahead of setupLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupLayout(LayoutIds.item_registration_error, AbstractTitleBar$HeaderType.ERROR);

        boolean soloFlag = CoreServices.instance.registrationDataManager.soloMode;

        errorText1 = (TextView) findViewById(IdRes.error_text_1);
        errorText2 = (TextView) findViewById(IdRes.error_text_2);
        refundButton = (Button) findViewById(IdRes.btn_request_refund);

        Intent intent = getIntent();

        // When an extra is missing, the refund button is shown (outside solo mode) and the reasons
        // block stays hidden.
        requestRefund = intent.getBooleanExtra("registration_request_refund", true);
        showReasons = intent.getBooleanExtra("registration_failed_show_reasons", false);

        int cancelButtonTitle = intent.getIntExtra("registration_failed_cancel", StringRes.okay);
        // A value of 0 means "no message", so the matching text view is hidden instead of being
        // given 0 as a string resource.
        int error1 = intent.getIntExtra("registration_error_1", 0);
        int error2 = intent.getIntExtra("registration_error_2", 0);

        Button cancelButton;

        // Only one of the two dismiss buttons is made visible, and cancelButton points at that
        // one, so the label set below always lands on the visible button.
        if (soloFlag) {
            cancelButton = (Button) findViewById(IdRes.btn_okay_solo);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(IdRes.btn_okay).setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
        }
        else {
            cancelButton = (Button) findViewById(IdRes.btn_okay);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(IdRes.btn_okay_solo).setVisibility(View.GONE);

            if (requestRefund) {
                refundButton.setVisibility(View.VISIBLE);
            } else {
                refundButton.setVisibility(View.GONE);
            }
        }

        // This block is only ever shown here and never hidden, so without the flag it keeps
        // whatever visibility the layout gives it.
        if (showReasons) {
            findViewById(IdRes.failed_cip_reasons_layout).setVisibility(View.VISIBLE);
        }


        cancelButton.setText(cancelButtonTitle);

        if (error1 != 0) {
            errorText1.setText(error1);
            errorText1.setVisibility(View.VISIBLE);
        } else {
            errorText1.setVisibility(View.GONE);
        }

        if (error2 != 0) {
            errorText2.setText(error2);
            errorText2.setVisibility(View.VISIBLE);
        } else {
            errorText2.setVisibility(View.GONE);
        }

    }

    @Override
    public final boolean requiresSession() {
        // This screen can be shown without an active session.
        return false;
    }

    public void onDoneClick(View v){
        // Only this screen closes, returning to the activity beneath it.
        this.finish();
    }

    public void onRequestRefundClick(View v){

        // The customer-care screen takes its title and message through the same error-extra keys,
        // and its title is shown bold; this screen stays on the back stack.
        Intent intent = new Intent(this, GARegistrationCallCustomerCareActivity.class);
        intent.putExtra("registration_error_1", StringRes.dialog_call_customer_care_title);
        intent.putExtra("registration_error_2", StringRes.dialog_call_customer_care_message);
        intent.putExtra("registration_title_bold", true);
        startActivity(intent);

    }

}
