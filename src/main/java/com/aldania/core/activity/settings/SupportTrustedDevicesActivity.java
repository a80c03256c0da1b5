/*
 * Shows how many devices are trusted and lets the user revoke them all. The flow runs in dialog
 * order: a confirmation (1914), a progress dialog (2608) while a DeAuthorizeDevicesPacket is sent
 * through the shared UserDataManager, then an offer to log out (2609). The result comes back
 * through onServiceEvent as codes 36 or 37, which are the codes passed with the request. The
 * activity registers as a manager listener in onCreate and unregisters in onDestroy, so results
 * reach it only while it exists.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.managers.UserDataManager$13;
import com.aldania.core.network.account.packets.DeAuthorizeDevicesPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public class SupportTrustedDevicesActivity extends BaseActivity
{
	public static final int NO_ACTION_CODE = 0;
	/**
	 * Null until onCreate fetches the shared manager, so onDestroy and the dialog buttons rely on
	 * onCreate having run first.
	 */
	public UserDataManager userDataManager;

	public SupportTrustedDevicesActivity(){
		this.userDataManager = null;
	}

	@Override
	public void onServiceEvent(final int event, final int resultCode, final Object data) {
		// Dialogs and views are touched here, so the work is posted to the UI thread in case the
		// event arrives on another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event == 10) {
					// Code 36 is the success code and 37 the failure code given to
					// requestWithCallback in dialog 1914, so this branch only answers that
					// request.
					if (resultCode == 36) {
						// de-authorize success
						dismissAlertDialog();

						// After a successful revoke, the quick-balance flag is turned off and the
						// fingerprint login data and user id are cleared. Passing 0 to
						// updateOptedDevicesText then selects the "no trusted devices" text.
						UserState userState = CoreServices.getUserState();
						userState.setQuickBalance(false);
						userState.setFingerprintLoginData("");
						userState.setUserID("");
						updateOptedDevicesText(0);

						// Offer to log out now
						showAlertDialog(2609);
					}
					else if (resultCode == 37) {
						// de-authorize failed
						dismissAlertDialog();
						LptUtil.showErrorMessage(SupportTrustedDevicesActivity.this, getString(R.string.gdc_unexpected_error));
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_trusted_devices);

		this.userDataManager = CoreServices.getUserDataManager();
		// Registering makes this activity receive the event 10 results handled in onServiceEvent.
		this.userDataManager.addListener(this);

		this.titleBar.setTitle(R.string.settings_option_trusted_devices);

		this.titleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The starting text comes from the manager's stored count, and a negative count selects
		// the "no count" message.
		updateOptedDevicesText(userDataManager.authorizedDeviceCount);
	}

	public void onDeauthorizeDevicesClicked(View v)
	{	
		// Only opens the confirmation dialog, and nothing is sent to the server until the user
		// confirms there.
		showAlertDialog(1914);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		userDataManager.listeners.remove(this);
	}
	@Override
	public Dialog buildDialog(int id) {
		switch (id) {
			case 1914:
			{
				final HoloDialog dialog = new HoloDialog(this);
				dialog.setMessageRes(R.string.settings_trusted_devices_confirm_deauthorize);
				dialog.setPositiveButton(R.string.settings_forget_devices_option, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmation is closed before the progress dialog opens, and the
						// request goes out last. The progress dialog is closed again by
						// dismissAlertDialog in onServiceEvent for either result code.
						dismissAlertDialog();
						showAlertDialog(2608);
						userDataManager.requestWithCallback(SupportTrustedDevicesActivity.this, new DeAuthorizeDevicesPacket(userDataManager.session), 36, 37, new UserDataManager$13(userDataManager));
					}
				});
				dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissAlertDialog();
					}
				});

				return dialog;
			}
			case 2608:
			{
				int messageId = R.string.dialog_deauthorizing_msg;
				if (messageId != 0) {
					return LptProgressDialog.showDialog(this, "", getString(messageId), true, true);
				}
				else {
					return null;
				}
			}
			case 2609:
			{
				final HoloDialog dialog = new HoloDialog(this);
				dialog.setMessageRes(R.string.settings_logout_now);
				dialog.setIconResource(R.drawable.ic_pop_success);
				// Not cancelable, so the user has to pick log out or stay logged in.
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.settings_logout_now_option, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// Logging out is handed to LogoutUserActivity, and this screen is not
						// finished here.
						Intent i = new Intent(SupportTrustedDevicesActivity.this, LogoutUserActivity.class);
						startActivity(i);
					}
				});
				dialog.setNegativeButton(R.string.settings_stay_logged_in_option, new LptUtil$3(dialog));
				return dialog;
			}
			default:
			{
				return null;
			}
		}
	}
	/**
	 * The count picks one of four strings. For example, -1 gives the no-count text, 0 gives no
	 * trusted devices, 1 gives the single-device text, and 5 is formatted into the general
	 * message.
	 */
	public final void updateOptedDevicesText(long devicesOpted)
	{
		TextView optedText = (TextView)findViewById(R.id.trusted_devices_opted_count_txt);
		String msg;

		if(devicesOpted < 0)
			msg = getString(R.string.settings_trusted_devices_opt_msg_no_count);
		else if (devicesOpted == 0)
			msg = getString(R.string.settings_trusted_devices_opt_msg_no_trusted);
		else if (devicesOpted == 1)
			msg = getString(R.string.settings_trusted_devices_opt_msg_one_device);
		else
			msg = getString(R.string.settings_trusted_devices_opt_msg, devicesOpted);

		optedText.setText(msg);
	}
}
