/*
 * Checks the activate-card form when its button is tapped. Once the activity's month, year and CVV
 * flags are all set, it hands the entered values to the ATM PIN screen. The checks run in the
 * order month, year, CVV, so only the first missing item gets a dialog.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.HoloDialog;

final class ActivateCardClickListener implements View.OnClickListener {
	final SettingsActivateCard activity;

	ActivateCardClickListener(SettingsActivateCard activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.monthEntered) {
			HoloDialog.createWithMessageRes(activity, R.string.settings_activate_card_valid_month);
		} else if (!activity.yearEntered) {
			HoloDialog.createWithMessageRes(activity, R.string.settings_activate_card_valid_year);
		} else if (!activity.cvvEntered) {
			HoloDialog.createWithMessageRes(activity, R.string.settings_activate_card_valid_cvv);
		} else {
			final String cvv = activity.cvvField.getText().toString();
			final String expirationMonth = activity.expiryMonthField.getText().toString();
			final String expirationYear = activity.expiryYearField.getText().toString();
			
			// Go to the PIN create screen
			Intent intent = new Intent(activity, SecuritySettingsATMPinActivity.class);
			// The PIN screen gets the CVV and expiry as string extras, with a flag marking that it
			// came from activation. Finishing this form afterwards keeps Back from returning to
			// it.
			intent.putExtra("settings_pin_from_activate_card_screen", true);
			intent.putExtra("activate_card_cvv", cvv);
			intent.putExtra("activate_card_expiration_month", expirationMonth);
			intent.putExtra("activate_card_expiration_year", expirationYear);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			
			activity.finish();
		}
	}
}
