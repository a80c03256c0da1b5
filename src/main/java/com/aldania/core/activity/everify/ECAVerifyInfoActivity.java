/*
 * Shows an informational screen with a title and, through the onReviewECA button handler, hands
 * control to the current feature flow's next screen.
 */
package com.aldania.core.activity.everify;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

public class ECAVerifyInfoActivity extends BaseActivity {
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);				//creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//removes application title.
        setContentView(R.layout.activity_eca_verify_info);
        titleBar.setTitle(R.string.eca_verify_title);
    }
    
    public  void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Click handler wired from the layout; finish runs in either branch, so the screen closes even
     * when no flow exists and only the toast is shown.
     */
    public void onReviewECA(View v) {
    	if (CoreServices.instance.featureFlowManager.currentFlow != null) {
        	CoreServices.instance.featureFlowManager.currentFlow.startNextActivity(ECAVerifyInfoActivity.this);
    	} else {
    		Toast.makeText(this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
    	}
    	finish();
    }
}
