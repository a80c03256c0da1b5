/*
 * Shows a customer-care dialog that cannot be cancelled, after registration fails. onCreate reads
 * up to two message resource IDs, their bold flags and the negative button label from the
 * launching Intent. onResume uses them to build and show the dialog. Both buttons reset the
 * watcher in CoreServices, restart RootActivity and finish this activity. The call button also
 * opens the dialer. A Flurry session is opened in onStart and closed in onStop.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;

public class GARegistrationCallCustomerCareActivity extends BaseActivity {

	/**
	 * Resource IDs of the two messages; 0 leaves that message unset and unstyled.
	 */
	private int registrationError1 = 0;
	private int registrationError2 = 0;
	private int registrationFailedCancel = 0;
	private boolean titleBold = false;
	private boolean textBold = false;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		registrationError1 = getIntent().getIntExtra("registration_error_1", 0);
		registrationError2 = getIntent().getIntExtra("registration_error_2", 0);
		titleBold = getIntent().getBooleanExtra("registration_title_bold", false);
		textBold = getIntent().getBooleanExtra("registration_text_bold", false);
		// Falls back to StringRes.cancel_caps when the extra is absent.
		registrationFailedCancel = getIntent().getIntExtra("registration_failed_cancel", StringRes.cancel_caps);
	}
	
	@Override
	public final boolean requiresSession() {
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}
  
	@Override
	public void onStop() {
		// Ends the session before super.onStop, the reverse of the order in onStart.
		FlurryManager.endSession(this);
		super.onStop();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// A new dialog is built on every resume from the fields read in onCreate.
		final HoloDialog dialog = new HoloDialog(this);
		
		dialog.setIconRes(DrawableResources.ic_pop_call);
		
		if (registrationError1 != 0) {
			dialog.setMessageRes(registrationError1);
			TextView content = dialog.messageText;
			content.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// titleBold styles only the first message and textBold only the second.
			if (titleBold)
				content.setTextAppearance(this, ResStyle.TextSmall_DarkGrey_Bold);
		}
	
		if (registrationError2 != 0) {
			dialog.setSecondaryMessageRes(registrationError2);
			TextView content = dialog.message2Text;
			content.setGravity(Gravity.CENTER_HORIZONTAL);
			
			if (textBold)
				content.setTextAppearance(this, ResStyle.TextSmall_DarkGrey_Bold);
		}		
		
		// Neither the back key nor a touch outside closes it, so one of the two buttons must be
		// pressed.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setPositiveButton(StringRes.call_caps, new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				
				// Done on both buttons before RootActivity restarts and this activity finishes.
				CoreServices.instance.zenleRoWatcher.reset();
				
				RootActivity.restart(GARegistrationCallCustomerCareActivity.this);
				
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				Uri uri = Uri.parse("tel:+12025550123");
				final Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
			
				startActivity(callIntent);
				finish();
			}
		});
		
		dialog.setNegativeButton(registrationFailedCancel, new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				
				CoreServices.instance.zenleRoWatcher.reset();
				
				RootActivity.restart(GARegistrationCallCustomerCareActivity.this);
				finish();
			}
		});
		
		dialog.show();
	}
}
