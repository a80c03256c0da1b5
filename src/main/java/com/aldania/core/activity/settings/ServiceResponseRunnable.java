package com.aldania.core.activity.settings;

import android.content.Intent;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Handles one service callback on the UI thread. Every path that counts toward pendingRequests
 * must call finishPendingRequest exactly once.
 */
final class ServiceResponseRunnable implements Runnable {
	final SettingsHomeActivity activity;
	final int category;
	final int resultCode;
	final Object payload;

	ServiceResponseRunnable(SettingsHomeActivity activity, int category, int resultCode, Object payload) {
		this.activity = activity;
		this.category = category;
		this.resultCode = resultCode;
		this.payload = payload;
	}

	@Override
	public final void run() {
		if (category == 40) {
			// Code 2 is the ACH success result; the account and routing numbers are read from the
			// packet cache instead of the payload.
			if (resultCode == 2) {
				SettingsHomeActivity.finishPendingRequest(activity);

				final AchInformationFields info = GetAchInfoByAccountPacket.cache.get();

				activity.accountNumberView.setText(LptUtil.formatNumber(info.AccountNumber));
				activity.routingNumberView.setText(LptUtil.formatNumber(info.AbaRoutingNumber));
			} else if (resultCode == 3) {
				SettingsHomeActivity.finishPendingRequest(activity);

				// Display the network error message
				LptUtil.showErrorMessage(activity, activity.getResources().getString(R.string.network_error_message));
			} else if (resultCode == 51 || resultCode == 52) {
				// Codes 51 and 52 are the monthly-fee results; only 52 marks the fee request as
				// failed. monthlyFeeOk is set after the update call, so the subtitle text shown
				// may not reflect this failure.
				SettingsHomeActivity.finishPendingRequest(activity);

				if (resultCode == 52) {
					activity.monthlyFeeOk = false;
					LptNetworkErrorMessage.showMonthlyFeeError(activity, (GdcResponse) payload, 110200);
				}
			} else if (resultCode == 111) {
				// Hide the progress dialog
				activity.dismissProgressDialog();

				final Intent intent = new Intent(activity, SettingsLegalMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			} else if (resultCode == 112) {
				// Make sure the progress dialog is hidden
				activity.dismissProgressDialog();

				Toast.makeText(activity, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
			}
		} else if (category == 10) {
			if (resultCode == 0 || resultCode == 1) {
				SettingsHomeActivity.finishPendingRequest(activity);
			}
		}
	}
}
