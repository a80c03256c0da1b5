/*
 * Confirms the user's primary phone before a restriction is lifted. Tapping the button sends a
 * phone-code request through the shared UserDataManager and shows a progress dialog. The activity
 * registers as a service listener in onCreate and unregisters in onDestroy, so results arrive in
 * onServiceResult, which runs its work on the UI thread. On the sent event it opens the
 * phone-verify screen with the formatted number and finishes. On the failure event it shows either
 * a phone-not-allowed dialog or a send-code error.
 */
package com.aldania.core.activity.ach;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class ClearRestrictionConfirmPhoneActivity extends BaseActivity implements ILptServiceListener
{
	/**
	 * Both dialog ids are final ints with constant initialisers, so they are compile-time
	 * constants and can serve as case labels in buildDialog.
	 */
	private final int progressDialogId = 0;
	private final int phoneNotAllowedDialogId = 1;
	
	UserDataManager	userDataManager;
	String			phoneNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_restriction_confirm_phone);

		LptButton btnPhoneVerification = (LptButton)findViewById(R.id.btn_phone_verification);

		userDataManager = CoreServices.instance.userDataManager;

		btnPhoneVerification.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SendPhoneCodeRequest pkt = new SendPhoneCodeRequest();
				// The number goes into both the request and the phoneNumber field. The success
				// path later formats primaryPhone again rather than reading this field.
				phoneNumber = pkt.Phone = userDataManager.primaryPhone;

				// 22 and 23 are the same event codes that onServiceResult checks for the sent and
				// failed outcomes.
				userDataManager.request(ClearRestrictionConfirmPhoneActivity.this, new SendPhoneCodePacket(userDataManager.session, pkt, true, false), 22, 23);
				showAlertDialog(progressDialogId);
			}
		});

		userDataManager.addListener(this);
	}

	@Override 
	public void onDestroy()
	{
		super.onDestroy();
		userDataManager.removeListener(this);
	}

	@Override
	public final Dialog buildDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case progressDialogId:
				dialog = LptProgressDialog.showDialog(this, "", "Sending...", true, false);
				break;

			case phoneNotAllowedDialogId:
				dialog = HoloDialog.createWithMessageRes(this, R.string.dialog_phone_not_allowed);
				break;
		}
		// Any id other than the two above returns null.
		return dialog;
	}

	@Override
	public final void onServiceResult(final int serviceId, final int eventCode, final Object data)
	{
		// The handler dismisses dialogs and starts activities, so the work is posted to the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// user service
				if (serviceId == 10)
				{
					// phone code sent
					if (eventCode == 22)
					{
						dismissAlertDialog();
						String phoneDisplay = LptUtil.formatPhoneNumber(userDataManager.primaryPhone);

						Intent intent = new Intent(ClearRestrictionConfirmPhoneActivity.this, SettingsPersonalInformationPhoneVerifyActivity.class);
						intent.putExtra("intent_extra_phone", phoneDisplay);
						// CLEAR_TOP reuses a verify screen already on the back stack. finish()
						// then drops this screen, so Back does not return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					
					// sending the phone code failed
					if (eventCode == 23)
					{
						dismissAlertDialog();
						GdcResponse resp = (GdcResponse)data;

						// If either of these two error codes is in the response, the
						// phone-not-allowed dialog is shown instead of the send-code error
						// message.
						if (GdcResponse.findErrorCode(resp, new int[]{30216066, 30216067}))
						{
							showAlertDialog(phoneNotAllowedDialogId);
						}
						else
						{
							LptNetworkErrorMessage.showSendPhoneCodeError(ClearRestrictionConfirmPhoneActivity.this, resp, 120602);
						}
					}
				}
			}
		});
	}
}
