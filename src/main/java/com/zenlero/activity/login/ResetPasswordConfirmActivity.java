package com.zenlero.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;

/**
 * Confirmation shown after a password reset request; it always returns RESULT_OK to the caller.
 */
public class ResetPasswordConfirmActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_reset_password_confirm);
		this.getContentFrame().setBackgroundResource(0);
		 
		Intent intent = getIntent();
		boolean isDoneEmail = intent.getBooleanExtra("forget_email_done", false);
		
		titleBar.setTitleAndButton(StringRes.login_reset_password, false, false);
		// With the email-done flag the message text changes; otherwise the layout's default text
		// stays.
		if (isDoneEmail){
		 TextView msgTextView = (TextView)findViewById(IdRes.txt_msg);
		 msgTextView.setText(StringRes.login_email_send_details);
		}
		final ResetPasswordConfirmActivity thisActivity = this;
		findViewById(IdRes.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thisActivity.setResult(Activity.RESULT_OK);
				thisActivity.finish();

			}
		});
	}
	
	@Override
	protected final boolean requiresSession() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, so the caller sees the same result as tapping OK.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
