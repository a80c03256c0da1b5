/*
 * Shows a dialog that cannot be cancelled, with a call icon, up to two messages given as string
 * resource ids in the launching intent, and a link that restarts the app from the root activity.
 * onCreate reads the extras. onResume builds and shows a new dialog each time the activity
 * resumes. An id of zero, the default when an extra is missing, leaves that message unset, and
 * each bold flag switches its text to a bold style.
 */
package com.zenlero.activity.ga.registration;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.DrawableResources;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;

public class GARegistrationTerminalDialogActivity extends RegistrationBaseActivity {

	/**
	 * These stay zero and false until onCreate reads the intent extras.
	 */
	private int errorTitleRes = 0;
	private int errorTextRes = 0;
	private boolean titleBold = false;
	private boolean textBold = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the extras
		errorTitleRes = getIntent().getIntExtra("registration_error_1", 0);
		errorTextRes = getIntent().getIntExtra("registration_error_2", 0);
		titleBold = getIntent().getBooleanExtra("registration_title_bold", false);
		textBold = getIntent().getBooleanExtra("registration_text_bold", false);

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		// The session is ended before super.onStop, the reverse of the order used in onStart.
		FlurryManager.endSession(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		final HoloDialog dialog = new HoloDialog(this);

		// Set phone call icon
		dialog.setIconResource(DrawableResources.ic_pop_call);

		// Set text
		if (errorTitleRes != 0) {
			
			dialog.setMessageText(errorTitleRes);
			TextView messageTextView = dialog.messageText;
			messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			if (titleBold) {
				messageTextView.setTextAppearance(this,ResStyle.TextSmall_DarkGrey_Bold);
			}
		}

		if (errorTextRes != 0) {
			dialog.setMessage2Text(errorTextRes);
			TextView message2TextView = dialog.message2Text;
			message2TextView.setGravity(Gravity.CENTER_HORIZONTAL);

			if (textBold) {
				message2TextView.setTextAppearance(this,ResStyle.TextSmall_DarkGrey_Bold);
			}
		}

		// Disable to cancel
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// Add link
		dialog.addLink(StringRes.registration_how_to_use_funds, new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is dismissed before the restart.
				dialog.dismiss();

				// Restart from the root activity
				RootActivity.restart(GARegistrationTerminalDialogActivity.this);
				
				
				Toast.makeText(GARegistrationTerminalDialogActivity.this, "clicked!", Toast.LENGTH_SHORT).show();

			}

		});

		dialog.show();
	}

}
