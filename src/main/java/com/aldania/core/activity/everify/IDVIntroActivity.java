/*
 * A static intro screen. onCreate builds the layout without a title bar and sets the title, and
 * its single button passes this activity to the feature flow manager, which opens the next screen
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
 * Explains the ID check before the ID scan screen; its button moves on in the current flow.
 */
public class IDVIntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView, since window features cannot be requested
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_idv_intro);
        titleBar.setTitle(R.string.idv_intro_title);
    }

    /**
     * Click handler of the layout's continue button; advanceFlow finishes this screen.
     */
    public void onContinueClick(View v) {
        CoreServices.instance.featureFlowManager.advanceFlow(this);
    }
}
