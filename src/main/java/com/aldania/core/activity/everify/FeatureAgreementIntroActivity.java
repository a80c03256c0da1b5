/*
 * A static screen with no state of its own. onCreate builds the layout without a title bar and
 * sets the title. The review button passes this activity to the feature flow manager, which
 * decides which screen of the running flow comes next.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

/**
 * Information screen shown before a feature's own agreement; its button moves on in the current
 * flow to that agreement.
 */
public class FeatureAgreementIntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must stay ahead of setContentView, because window features cannot be requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feature_agreement_intro);
        titleBar.setTitle(R.string.title_feature_agreement);
    }

    /**
     * Click handler of the layout's review button; advanceFlow finishes this screen.
     */
    public void onReviewAgreement(View v) {
        CoreServices.instance.featureFlowManager.advanceFlow(this);
    }
}
