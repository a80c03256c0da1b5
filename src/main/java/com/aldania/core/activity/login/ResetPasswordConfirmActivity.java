/*
 * Shows a confirmation screen after a password reset request and hands control back to the caller
 * with RESULT_OK, whether the user taps OK or presses back. When the launching intent sets
 * forget_email_done, the default message is replaced with the email-sent details.
 */
package com.aldania.core.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class ResetPasswordConfirmActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password_confirm);
		// Resource id 0 clears the content frame's background.
		this.getContentFrame().setBackgroundResource(0);
		 
		Intent intent = getIntent();
		boolean isDoneEmail = intent.getBooleanExtra("forget_email_done", false);
		
		titleBar.setDoneHeaderResOptions(R.string.login_reset_password, false, false);
		if (isDoneEmail){
		 TextView msgTextView = (TextView)findViewById(R.id.txt_msg);
		 msgTextView.setText(R.string.login_email_send_details);
		}
		// Captured because inside the anonymous listener, this would refer to the listener rather
		// than the activity.
		final ResetPasswordConfirmActivity thisActivity = this;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thisActivity.setResult(Activity.RESULT_OK);
				thisActivity.finish();

			}
		});
	}
	
	@Override
	public final boolean requiresSession() {
		return false;
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
