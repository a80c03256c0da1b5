/*
 * Shows how many devices are trusted for the account and lets the user deauthorize all of them.
 * Tapping the button opens a confirm dialog. Confirming shows a progress dialog and calls
 * userDataManager.deAuthorizeDevices with this activity as listener. The result comes back through
 * onServiceResult, which on success clears the remember-device and quick-balance flags, shows a
 * count of zero, refreshes notifications and offers a logout prompt. The listener is registered in
 * onCreate and unregistered in onDestroy, so the manager and the activity share that registration
 * for the activity's lifetime.
 */
package com.zenlero.activity.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.UserState;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class SupportTrustedDevicesActivity extends BaseActivity implements ILptServiceListener {

	/**
	 * Set in onCreate and used later by the dialog buttons and onDestroy, so it must not be
	 * reassigned in between.
	 */
	UserDataManager userDataManager = null;

	/**
	 * These ids are final with literal values, which makes them constant expressions that can
	 * serve as case labels in createDialog; they must stay distinct.
	 */
	private final int dialogDeauthorize = 0;
	private final int dialogProgress = 1;
	private final int dialogLogout = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_trusted_devices);
		
		userDataManager = CoreServices.instance.userDataManager;
		userDataManager.registerListener(this);

		titleBar.setup(StringRes.settings_option_trusted_devices, false, true);
		titleBar.setRightButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Initial text comes from the manager's cached count, which can be negative;
		// showTrustedDeviceCount handles that case.
		showTrustedDeviceCount(userDataManager.totalAuthorizedDevices);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		userDataManager.unregisterListener(this);
	}

	@Override
	protected final Dialog createDialog(final int id) {

		// Stays 0 unless the progress case sets it; the default branch relies on that to decide
		// whether to build anything.
		int message = 0;
		AlertDialog dialog = null;
		switch (id) {
		case dialogDeauthorize:
			HoloDialog deauthorizeDialog = new HoloDialog(this);
			dialog = deauthorizeDialog;
			deauthorizeDialog.setMessageRes(StringRes.settings_trusted_devices_confirm_deauthorize);
			deauthorizeDialog.setPositiveButton(StringRes.settings_forget_devices_option, new OnClickListener() {				
				@Override
				public final void onClick(View v) {
					// The confirm dialog is hidden before the progress dialog is shown, and only
					// then is the request sent; its outcome arrives in onServiceResult.
					SupportTrustedDevicesActivity.this.hideDialog();
					SupportTrustedDevicesActivity.this.presentDialog(dialogProgress);
					userDataManager.deAuthorizeDevices(SupportTrustedDevicesActivity.this);
				}
			});
			deauthorizeDialog.setNegativeButton(StringRes.cancel, new OnClickListener() {
				@Override
				public final void onClick(View v) {
					SupportTrustedDevicesActivity.this.hideDialog();
				}
			});
			break;
		// No break here, so execution falls through into default with message set. An unknown id
		// reaches default with message 0, builds nothing and returns null.
		case dialogProgress:
			message = StringRes.dialog_deauthorizing_msg;
		default:
			if (message != 0)
				dialog = LptProgressDialog.showDialog(this, "", getString(message), true);	
			break;
		case dialogLogout:
			final HoloDialog logoutDialog = new HoloDialog(this);
			dialog = logoutDialog;
			logoutDialog.setMessageRes(StringRes.settings_logout_now);
			logoutDialog.setIconRes(DrawableResources.ic_pop_success);
			// Not cancelable, so the user must pick one of the two buttons.
			logoutDialog.setCancelable(false);
			logoutDialog.setPositiveButton(StringRes.settings_logout_now_option, new OnClickListener() {
				@Override
				public final void onClick(View v) {
					// The prompt is cancelled before the logout screen is launched; this activity
					// itself is not finished here.
					logoutDialog.cancel();
					Intent intent = new Intent(SupportTrustedDevicesActivity.this, com.zenlero.activity.login.LogoutUserActivity.class);
					SupportTrustedDevicesActivity.this.startActivity(intent);	
				}
			});
			// dialog already holds logoutDialog here (assigned above), so this button dismisses the
			// logout prompt itself. Moving that assignment below this line would pass null.
			logoutDialog.setNegativeButton(StringRes.settings_stay_logged_in_option, LptUtil.dismissListener(dialog));
			break;
		}
		return dialog;
	}

	@Override
	public final void onServiceResult(final int responseCode, final int resultCode, final Object data) {
		// The body touches views and dialogs, so it is posted to the UI thread; other response
		// codes fall through and change nothing.
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (responseCode == 10) {
					// 36: devices deauthorized, 37: request failed
					if(resultCode == 36) {
						SupportTrustedDevicesActivity.this.hideDialog();
						UserState userState = CoreServices.instance.userState;
						userState.setRememberDevice(false);
						userState.setQuickBalance(false);

						// Shows zero directly rather than re-reading the manager's count.
						showTrustedDeviceCount(0);				
						CoreServices.instance.notificationDataManager.refresh();

						//logout user
						SupportTrustedDevicesActivity.this.presentDialog(dialogLogout);
					} else if (resultCode == 37) {
						SupportTrustedDevicesActivity.this.hideDialog();
						LptUtil.showMessage(SupportTrustedDevicesActivity.this, SupportTrustedDevicesActivity.this.getString(StringRes.gdc_unexpected_error));
					}
				}
			}
		});
	}
	/**
	 * Picks one string per range and always passes the count as the format argument. For example,
	 * -1 gives the no-count text, 0 the no-trusted text, 1 the one-device text, and 5 the general
	 * text.
	 */
	private void showTrustedDeviceCount(long totalAuthorizedDevice) {
		String text;
		TextView titleTextView = (TextView) findViewById(IdRes.trusted_devices_opted_count_txt);

		if (totalAuthorizedDevice < 0)
			text = getString(StringRes.settings_trusted_devices_opt_msg_no_count, totalAuthorizedDevice);
		else if (totalAuthorizedDevice == 0)
			text = getString(StringRes.settings_trusted_devices_opt_msg_no_trusted, totalAuthorizedDevice);
		else if (totalAuthorizedDevice == 1)
			text = getString(StringRes.settings_trusted_devices_opt_msg_one_device, totalAuthorizedDevice);
		else
			text = getString(StringRes.settings_trusted_devices_opt_msg, totalAuthorizedDevice);

		titleTextView.setText(text);
	}

	/**
	 * Only opens the confirmation; deauthorization starts after the user presses the positive
	 * button.
	 */
	public void onDeauthorizeDevicesClicked(View v) {
		presentDialog(dialogDeauthorize);
	}
}// EOF CLASS
