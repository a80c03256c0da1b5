package com.zenlero.activity.everify;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendEmailCodeRequest;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.flow.IntentWrapper;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

/**
 * Sends a verification code to the user's primary email, then moves on in the current flow with
 * that email as an intent extra.
 */
public class EmailVerifyInfoActivity extends BaseActivity implements ILptServiceListener {
	private final int defaultState = 0;
	UserDataManager userDataManager = CoreServices.instance.userDataManager;
	
	/** Called when the Activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);				//creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//removes application title.
        setContentView(LayoutIds.activity_email_verify_info);
        titleBar.setTitle(StringRes.e_verify_header, false, false);
        
        userDataManager.addListener(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	userDataManager.removeListener(this);
    }
    
    /**
     * Dialog id 0 is the "Sending..." progress dialog built in createDialog.
     */
    public void onGetVerifyCode(View v) {
    	if (userDataManager != null) {
    		// progress dialog
    		presentDialog(0);
    		SendEmailCodeRequest req = new SendEmailCodeRequest();
    		req.Email = userDataManager.primaryEmail;
    		userDataManager.sendEmailCode(EmailVerifyInfoActivity.this, req);
    	}
    }
    
	@Override
	protected final Dialog createDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = LptProgressDialog.showDialog(
					EmailVerifyInfoActivity.this,
					"",
			        "Sending...",
					true);
			break;
		}
		return dialog;
	}
	
	 @Override
	 public final void onServiceResult(final int group, final int event, final Object data) {
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only group 10 is handled; event 20 means success and event 21 means failure.
				if (group == 10) {
					if (event == 20) {		// email code sent
						 hideDialog();
						 FeatureFlow flow = CoreServices.instance.flowManager.currentFlow;
		        		 if (flow != null) {
		        			 flow.navigate(EmailVerifyInfoActivity.this, new IntentWrapper() {
								@Override
								public void apply(Intent intent) {
									// Reads primaryEmail when the intent is built, not the value
									// captured at send time.
									intent.putExtra("intent_extra_email", userDataManager.primaryEmail);
								}
		        			 });
		     			    // Finishes only after navigating; with no flow, the screen stays open.
		     			    finish();
		        		 } else {
		        			Toast.makeText(EmailVerifyInfoActivity.this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
		        		 }
		             }
					if (event == 21) {		// sending the email code failed
		        		 hideDialog();
		        		 // Passes data as a GdcResponse, so the failure event must carry that
		        		 // type.
		        		 LptNetworkErrorMessage.showSendEmailCodeError(EmailVerifyInfoActivity.this, (GdcResponse)data);
		             }
		        }
			}// end run
		 });
	 }
}
