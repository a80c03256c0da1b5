/*
 * On a button press, shows a progress dialog and asks UserDataManager to send an SMS code to the
 * primary phone. The manager answers through onServiceEvent; this screen is subscribed to it from
 * onCreate until onDestroy. On success, the current FlowRouter gets an extras setter on this
 * screen's decision that puts the formatted phone on the next intent; the flow then starts the
 * next screen and this one closes. On failure, the progress dialog gives way to the send-code
 * error.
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
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Sends a verification code by text to the user's primary phone, then moves on in the current
 * flow to the phone verify screen with that phone as an intent extra.
 */
public class PhoneVerifyInfoActivity extends BaseActivity implements ILptServiceListener {
	/**
	 * This is read when the activity object is built, before onCreate subscribes to it.
	 */
	UserDataManager userDataManager = CoreServices.getUserDataManager();

	/** Called when the Activity is created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);				//creates the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//removes application title.
        setContentView(R.layout.activity_phone_verify_info);
        titleBar.setTitle(R.string.p_verify_header);

        userDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	userDataManager.listeners.remove(this);
    }

    /**
     * Click handler of the layout's button. Dialog id 0 is the "Sending..." progress dialog.
     */
    public void onGetVerifyCode(View v) {
    	if (userDataManager != null) {
    		showAlertDialog(0);
    		// The request carries the raw primary phone. The copy handed to the next screen is
    		// formatted separately with LptUtil.formatPhoneNumber.
    		SendPhoneCodeRequest req = new SendPhoneCodeRequest(userDataManager.primaryPhone);
    		req.IsSms = true;
    		// 22 and 23 are the events this request answers with, and onServiceEvent matches them.
    		userDataManager.request(PhoneVerifyInfoActivity.this, new SendPhoneCodePacket(userDataManager.session, req, true, false), 22, 23);
    	}
    }

	@Override
	public final Dialog buildDialog(int id) {
		Dialog dialog = null;
		// Only id 0 builds a dialog; any other id returns null.
		switch(id) {
		case 0:
			dialog = LptProgressDialog.showDialog(
					PhoneVerifyInfoActivity.this,
					"",
			        "Sending...",
					true, false);
			break;
		}
		return dialog;
	}

	 @Override
	 public final void onServiceEvent(final int group, final int event, final Object data) {
		 runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the user service (10) is handled; 22 means the code was sent, 23 that it failed.
				if (group == 10) {
					if (event == 22) {
						 dismissAlertDialog();
						 // currentFlow is null when no feature flow is running. In that case only
						 // a toast appears, and this screen stays open with the dialog already
						 // dismissed.
						 FlowRouter flow = CoreServices.instance.featureFlowManager.currentFlow;
		        		 if (flow != null) {
		        			 // The setter reads primaryPhone when applyExtras runs, not when the
		        			 // setter is created, and it is stored before startNextActivity is
		        			 // called.
		        			 flow.getOrCreateDecision(PhoneVerifyInfoActivity.class).extrasSetter = new IntentWrapper() {
								@Override
								public void applyExtras(Intent intent) {
									intent.putExtra("intent_extra_phone", LptUtil.formatPhoneNumber(userDataManager.primaryPhone));
								}
		        			 };
		        			 flow.startNextActivity(PhoneVerifyInfoActivity.this);
		     			    // finish comes after startNextActivity, so going back from the next
		     			    // screen skips this one.
		     			    finish();
		        		 } else {
		        			Toast.makeText(PhoneVerifyInfoActivity.this, "Wow, current feature flow didn't exist", Toast.LENGTH_LONG).show();
		        		 }
		             }
					if (event == 23) {
		        		 dismissAlertDialog();
		        		 // The failure payload is a GdcResponse, from which the error message is
		        		 // built.
		        		 LptNetworkErrorMessage.showSendPhoneCodeError(PhoneVerifyInfoActivity.this, (GdcResponse)data, 120602);
		             }
		        }
			}
		 });
	 }
}
