/*
 * Shows the registration account-status screen from two intent extras: a failure-reason code and a
 * card balance. It fills three views: the formatted balance, two three-part lines whose middle
 * part is tinted with the primary color, and a failure label decoded from the reason code. Tapping
 * these views opens an agreement link, the limited-use screen, or the failure details screen,
 * which gets both errors decoded from the same code. The close button ends registration and
 * restarts the root activity, and every finish clears the shared payment fields.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.res.ArrayRes;
import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class GARegistrationAccountStatusActivity extends RegistrationBaseActivity {

	/**
	 * Taken from CoreServices in onCreate. The close listener and finish() both read it when they
	 * run, so it must be set by then, because finish() dereferences it.
	 */
	RegistrationDataManager dataManager;
	int failedReason;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_account_status);

		// Defaults to 0 when the extra is absent. A value of 0 also makes the failure screen show
		// its reasons list (see the click listener below).
		failedReason = getIntent().getIntExtra("registration_failed_reason", 0);
		// An absent extra gives 0, which is formatted as a zero balance. The value is widened to
		// long for formatCurrency.
		int cardBalance = getIntent().getIntExtra("USPenny", 0);

		titleBar.configure(StringRes.registration_account_status,
				StringRes.close_lower, false);
		// Runs finishRegistration first and then restarts RootActivity, so registration is closed
		// out before the root screen comes back.
		titleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishRegistration(dataManager, true);
				RootActivity.restart(GARegistrationAccountStatusActivity.this);
			}
		});

		dataManager = CoreServices.instance.registrationDataManager;

		TextView cardBalanceText = (TextView) findViewById(IdRes.card_balance_txt);
		cardBalanceText.setText(LptUtil.formatCurrency((long) cardBalance));

		// The array must hold at least three items, or indexing throws. Item 1 gets the primary
		// color. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color
		// and text inserted at its end does not.
		String[] agreementStrings = getResources().getStringArray(
				ArrayRes.registration_temp_card_3_arr);
		GDSpannableStringBuilder agreementSsb = new GDSpannableStringBuilder();
		agreementSsb
				.appendText(agreementStrings[0])
				.appendSpan(agreementStrings[1],
						new ForegroundColorSpan(getResources().getColor(
								ColorRes.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
				.appendText(agreementStrings[2]);
		TextView agreementLine = (TextView) findViewById(IdRes.deposit_account_agreement_line);
		agreementLine.setText(agreementSsb);
		agreementLine.setOnClickListener(LptUtil.createLinkListener(this,
				"tbd/legal/agreement"));

		String[] limitedUseStrings = getResources().getStringArray(
				ArrayRes.registration_temp_card_1_arr);
		GDSpannableStringBuilder limitedUseSsb = new GDSpannableStringBuilder();
		limitedUseSsb
				.appendText(limitedUseStrings[0])
				.appendSpan(limitedUseStrings[1],
						new ForegroundColorSpan(getResources().getColor(
								ColorRes.primary_color)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
				.appendText(limitedUseStrings[2]);
		TextView limitedUseLine = (TextView) findViewById(IdRes.limited_use_line);
		limitedUseLine.setText(limitedUseSsb);
		limitedUseLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GARegistrationAccountStatusActivity.this,
						GARegistrationLimitedUseActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward
				// and the activities above it are closed, instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		TextView failedReasonTxt = (TextView) findViewById(IdRes.failed_reason_txt);
		// getFirstError returns an int, so this is TextView.setText(int), which treats the value
		// as a string resource id.
		failedReasonTxt.setText(RegistrationUtils.getFirstError(failedReason));
		failedReasonTxt.setOnClickListener(failedReasonClickListener);

	}

	private final View.OnClickListener failedReasonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Intent intent = new Intent(
					GARegistrationAccountStatusActivity.this, GARegistrationFailedActivity.class);

			// Both errors come from the single stored reason code. The refund flag is always false
			// from this screen.
			int error1 = RegistrationUtils.getFirstError(failedReason);
			int error2 = RegistrationUtils.getSecondError(failedReason);

			intent.putExtra("registration_error_1", error1);
			intent.putExtra("registration_error_2", error2);
			intent.putExtra("registration_request_refund", false);
			intent.putExtra("registration_failed_show_reasons", (failedReason == 0));
			startActivity(intent);

		}
	};

	@Override
	public void finish() {

		// Runs on every finish, including the close-button path, so payment fields never outlive
		// this screen.
		dataManager.clearPaymentFields();

		super.finish();
	}

}
