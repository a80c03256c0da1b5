/*
 * A static intro screen. onCreate only builds the layout without a title bar and sets the title,
 * and the continue button hands control to the feature flow manager, which picks the next screen
 * of the current flow.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

/**
 * First-time introduction to depositing a check with the phone; its button moves on in the check
 * deposit flow.
 */
public class DepositCheckFirstActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_first);
        titleBar.setTitle(R.string.mrdc_verify_title);
    }

    /**
     * Click handler of the layout's continue button; advanceFlow finishes this screen.
     */
    public void onContinueClick(View v) {
        CoreServices.instance.featureFlowManager.advanceFlow(this);
    }
}
