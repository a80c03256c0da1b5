/*
 * Shows the top-level payment menu, whose pay-a-person, pay-a-business and paper-check options
 * appear only when the user's summary allows each feature. On resume, a stale summary is fetched
 * first, with the menu hidden behind a progress dialog until onServiceResult reports back;
 * otherwise option visibility is applied at once. Choosing paper checks starts an account
 * agreement load. A service result of 111 then builds a paper-check flow that skips the e-mail,
 * e-sign and agreement steps the user has already completed, and navigates into it. Listeners are
 * added to the user and account data managers in onCreate and removed in onDestroy.
 */
package com.zenlero.activity.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.TopLevelActivity;
import com.zenlero.activity.everify.ECAAgreementActivity;
import com.zenlero.activity.everify.ECAVerifyInfoActivity;
import com.zenlero.activity.everify.EmailVerifyInfoActivity;
import com.zenlero.activity.payment.paperchecks.PaperCheckAgreementActivity;
import com.zenlero.activity.payment.paperchecks.PaperCheckComingSoonActivity;
import com.zenlero.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;
import com.zenlero.flow.FeatureFlow;
import com.zenlero.flow.PaperCheckEVerifyFlow;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class PaymentMainActivity extends TopLevelActivity implements
		ILptServiceListener {



	// UI
	private View payPersonLayout, payBusinessLayout, paperChecksLayout;

	// General
	private UserDataManager userManager;
	private AccountDataManager accountManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_payment_main);
		setTitleBarMode(StringRes.pay);

		// Both managers report to onServiceResult, so both are registered here and unregistered in
		// onDestroy.
		userManager = CoreServices.instance.userDataManager;
		userManager.addListener(this);
		accountManager = userManager.getPrepaidAccountDataManager();
		accountManager.addListener(this);
		
		payBusinessLayout = (View) findViewById(IdRes.pay_business_layout);
		payPersonLayout = (View) findViewById(IdRes.pay_a_person_layout);
		paperChecksLayout = (View) findViewById(IdRes.paper_checks_layout);

		payBusinessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payABusinessClick(v);

			}
		});

		payPersonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAPersonClick(v);

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, keeping the two calls paired for
		// each period the screen is visible.
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A stale summary hides the payment layout, which only a result of event 10 with code 0
		// makes visible again; a fresh summary applies option visibility straight away.
		if (userManager.isSummaryStale()) {
			findViewById(IdRes.layout_payment).setVisibility(View.GONE);
			showProgressDialog(StringRes.dialog_loading_msg);
			userManager.fetchPartialSummary(this, null);
		} else {
			updateOptionVisibility();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		userManager.removeListener(this);
		accountManager.removeListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back restarts the root activity instead of finishing this one.
		RootActivity.restart(this);
	}

	final void updateOptionVisibility() {
		// Each option is shown when its feature is allowed or carries any allow condition, so a
		// condition such as coming soon still shows the row; the separator follows the
		// pay-a-person row.
		if (userManager.isFeatureAllowed("Payment.P2PSend", false)
				|| userManager.hasFeatureAllowCondition("Payment.P2PSend")) {
			payPersonLayout.setVisibility(View.VISIBLE);
			findViewById(IdRes.payment_separator).setVisibility(View.VISIBLE);
		} else {
			payPersonLayout.setVisibility(View.GONE);
			findViewById(IdRes.payment_separator).setVisibility(View.GONE);
		}
		if (userManager.isFeatureAllowed("Payment.BillPay", false)
				|| userManager.hasFeatureAllowCondition("Payment.BillPay")) {
			payBusinessLayout.setVisibility(View.VISIBLE);
		} else {
			payBusinessLayout.setVisibility(View.GONE);
		}

		// Must come after the two checks above because it reads their results: the shared
		// container is hidden only when both rows are hidden.
		if ((payPersonLayout.getVisibility() == View.GONE)
				&& (payBusinessLayout.getVisibility()) == View.GONE) {
			findViewById(IdRes.layout_p2p_billpay).setVisibility(View.GONE);
		} else {
			findViewById(IdRes.layout_p2p_billpay).setVisibility(View.VISIBLE);
		}

		if (userManager.isFeatureAllowed("WrittenCheck", false)
				|| userManager.hasFeatureAllowCondition("WrittenCheck")) {
			paperChecksLayout.setVisibility(View.VISIBLE);
			findViewById(IdRes.paper_check_txt).setVisibility(View.VISIBLE);
		} else {
			paperChecksLayout.setVisibility(View.GONE);
			findViewById(IdRes.paper_check_txt).setVisibility(View.GONE);
		}

	}

	public void payABusinessClick(View v) {
		// Opens the coming-soon screen whatever the feature state; the row itself is only visible
		// when the feature is allowed or conditioned.
		openActivity(BillPayComingSoonActivity.class);
	}

	public void payAPersonClick(View v) {
		openActivity(P2PComingSoonActivity.class);
	}

	public void onHelpClick(View v) {
		LptUtil.openFaq(this, StringRes.faq_send_money);
	}

	public void onPaperCheckClicked(View v) {
		// A coming-soon condition opens the coming-soon screen. Otherwise, if the feature is
		// allowed or conditioned, the account agreement is loaded behind a progress dialog that
		// onServiceResult hides; with neither, nothing happens.
		if (userManager.getFeatureAllowCondition("WrittenCheck") == FeatureAllowConditionEnum.AllowConditionComingSoon) {
			openActivity(PaperCheckComingSoonActivity.class);
		} else {
			if (userManager.isFeatureAllowed("WrittenCheck", false)
					|| userManager.hasFeatureAllowCondition("WrittenCheck")) {
				showProgressDialog(StringRes.dialog_loading_msg);
				accountManager.loadAccountAgreement(this);
			}
		}
	}

	@Override
	public final void onServiceResult(final int eventType,
			final int resultCode, final Object data) {
		super.onServiceResult(eventType, resultCode, data);

		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// Every result hides the progress dialog first, whichever call opened it.
				hideProgressDialog();

				if (eventType == 10) {
					if (resultCode == 0) {
						hideProgressDialog();
						findViewById(IdRes.layout_payment).setVisibility(
								View.VISIBLE);
						updateOptionVisibility();
					} else if (resultCode == 1) {
						// A failed summary fetch shows a generic error and leaves the screen by
						// restarting the root activity, since the menu is still hidden.
						hideProgressDialog();
						Toast.makeText(PaymentMainActivity.this,
								StringRes.generic_error_msg, Toast.LENGTH_LONG)
								.show();
						RootActivity.restart(PaymentMainActivity.this);
					}
				} else if (eventType == 40) {
					if (resultCode == 28) {
						openActivity(P2PPayeeListActivity.class);
					} else if (resultCode == 29) {
						// A failure still opens the payee list after the message is shown.
						LptUtil.showMessage(PaymentMainActivity.this,
								"Sorry, we were unable to load your recent payees.");
						openActivity(P2PPayeeListActivity.class);
					} else if (resultCode == 111) {
						hideProgressDialog();
						// start the paper check flow, skipping steps already done
						FeatureFlow workFlow = new PaperCheckEVerifyFlow(PaymentMainActivity.this
								.getClass());
						CoreServices.instance.flowManager.currentFlow = workFlow;
						UserDataManager userDataManager = CoreServices.instance.userDataManager;
						userDataManager.getPrepaidAccountDataManager();
						if (userDataManager
								.getFeatureAllowCondition("WrittenCheck") != FeatureAllowConditionEnum.AllowConditionUnverifiedEmail) {
							workFlow.skipStep(EmailVerifyInfoActivity.class);
							workFlow.skipStep(SettingsPersonalInformationEmailVerifyActivity.class);
						}

						if (AccountDataManager
								.isAgreementAccepted(AgreementTypeEnum.eSign)) {
							workFlow.skipStep(ECAVerifyInfoActivity.class);
							workFlow.skipStep(ECAAgreementActivity.class);
						}
						if (AccountDataManager
								.isAgreementAccepted(AgreementTypeEnum.WrittenCheckAgreement)) {
							workFlow.skipStep(PaperCheckAgreementActivity.class);
						}
						workFlow.navigate(PaymentMainActivity.this, null);
					} else if (resultCode == 112) {
						// Result 112 shows a generic error and keeps the user on the menu.
						hideProgressDialog();
						Toast.makeText(PaymentMainActivity.this,
								StringRes.generic_error_msg, Toast.LENGTH_LONG)
								.show();
					}
				}

			}
		});
	}
}
