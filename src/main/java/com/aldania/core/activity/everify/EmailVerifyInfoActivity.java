/*
 * Sends a verification code to the user's primary email and, once the server confirms, moves to
 * the next step of the current feature flow. The button handler shows dialog 0, which buildDialog
 * builds as a "Sending..." progress dialog, and posts a send-code request. The result arrives
 * through onServiceEvent, which this screen receives because onCreate registers it with the user
 * data manager and onDestroy unregisters it.
 */
package com.aldania.core.activity.everify;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.flow.FlowRouter;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

public class EmailVerifyInfoActivity extends BaseActivity implements ILptServiceListener {
	private final int defaultState = 0;
	/**
	 * Assigned when the instance is built, before onCreate runs.
	 */
	UserDataManager userDataManager = CoreServices.getUserDataManager();
	
	/** Called when the Activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);				//creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//removes application title.
        setContentView(R.layout.activity_email_verify_info);
        titleBar.setTitle(R.string.e_verify_header);
        
        userDataManager.addListener(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	userDataManager.listeners.remove(this);
    }
    
    public void onGetVerifyCode(View v) {
    	if (userDataManager != null) {
    		// progress dialog
    		showAlertDialog(0);
    		SendEmailCodeRequest req = new SendEmailCodeRequest();
    		req.Email = userDataManager.primaryEmail;
    		// Events 20 and 21 are the success and failure results this request reports back to
    		// onServiceEvent under group 10.
    		userDataManager.request(EmailVerifyInfoActivity.this, new SendEmailCodePacket(userDataManager.session, req), 20, 21);
    	}
    }
    
	@Override
	public final Dialog buildDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = LptProgressDialog.showDialog(
					EmailVerifyInfoActivity.this,
					"",
			        "Sending...",
					true, false);
			break;
		}
		return dialog;
	}
	
	 @Override
	 public final void onServiceEvent(final int group, final int event, final Object data) {
		 // Runs the handling on the UI thread, where dialogs are dismissed and screens are
		 // started.
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (group == 10) {
					if (event == 20) {		// email code sent
						 dismissAlertDialog();
						 FlowRouter flow = CoreServices.instance.featureFlowManager.currentFlow;
		        		 if (flow != null) {
		        			 // The extras setter is placed on the flow's decision for this screen
		        			 // before startNextActivity. applyExtras reads primaryEmail when it
		        			 // runs, not when it is assigned, and passes the address to the next
		        			 // screen as intent_extra_email.
		        			 flow.getOrCreateDecision(EmailVerifyInfoActivity.class).extrasSetter = new IntentWrapper() {
								@Override
								public void applyExtras(Intent intent) {
									intent.putExtra("intent_extra_email", userDataManager.primaryEmail);
								}
		        			 };
		        			 flow.startNextActivity(EmailVerifyInfoActivity.this);
		     			    finish();
		        		 } else {
		        			Toast.makeText(EmailVerifyInfoActivity.this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
		        		 }
		             }
					if (event == 21) {		// sending the email code failed
		        		 dismissAlertDialog();
		        		 LptNetworkErrorMessage.showSendEmailCodeError(EmailVerifyInfoActivity.this, (GdcResponse)data, 120603);
		             }
		        }
			}// end run
		 });
	 }
}
