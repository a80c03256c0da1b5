package com.zenlero.activity.settings;

import android.content.Intent;
import android.widget.Toast;

import com.app.res.StringRes;
import com.zenlero.data.gdc.AchInformationFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.network.account.packets.GetAchInfoByAccountPacket;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

/**
 * Handles one service callback on the UI thread. Every path that counts toward pendingRequests
 * must call updateCardAndFeeViews exactly once.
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
				activity.updateCardAndFeeViews();

				final AchInformationFields info = GetAchInfoByAccountPacket.cache.get();

				activity.accountNumberView.setText(LptUtil.formatNumberForDisplay(info.AccountNumber));
				activity.routingNumberView.setText(LptUtil.formatNumberForDisplay(info.AbaRoutingNumber));
			} else if (resultCode == 3) {
				activity.updateCardAndFeeViews();

				// Display the network error message
				LptUtil.showErrorMessage(activity, activity.getResources().getString(StringRes.network_error_message));
			} else if (resultCode == 51 || resultCode == 52) {
				// Codes 51 and 52 are the monthly-fee results; only 52 marks the fee request as
				// failed. feeRequestOk is set after the update call, so the subtitle text shown
				// may not reflect this failure.
				activity.updateCardAndFeeViews();

				if (resultCode == 52) {
					activity.feeRequestOk = false;
					LptNetworkErrorMessage.showGetMonthlyFeeError(activity, (GdcResponse) payload);
				}
			} else if (resultCode == 111) {
				// Hide the progress dialog
				activity.hideProgressDialog();

				final Intent intent = new Intent(activity, SettingsLegalMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			} else if (resultCode == 112) {
				// Make sure the progress dialog is hidden
				activity.hideProgressDialog();

				Toast.makeText(activity, StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
			}
		} else if (category == 10) {
			if (resultCode == 0 || resultCode == 1) {
				activity.updateCardAndFeeViews();
			}
		}
	}
}
