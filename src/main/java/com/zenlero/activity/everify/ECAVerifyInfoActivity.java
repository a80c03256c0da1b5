package com.zenlero.activity.everify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.service.CoreServices;

/**
 * Information screen shown before the eSign agreement review.
 */
public class ECAVerifyInfoActivity extends BaseActivity {
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);				//creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//removes application title.
        setContentView(LayoutIds.activity_eca_verify_info);
        titleBar.setTitle(StringRes.eca_verify_title, false, false);
    }
    
    public  void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Click handler for the review button. It finishes the screen even when no flow exists, so the
     * toast shows on the way out.
     */
    public void onReviewECA(View v) {
    	FeatureFlow flow = CoreServices.instance.flowManager.currentFlow;
    	if (flow != null) {
        	flow.navigate(ECAVerifyInfoActivity.this, null);
    	} else {
    		Toast.makeText(this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
    	}
    	finish();
    }
}
