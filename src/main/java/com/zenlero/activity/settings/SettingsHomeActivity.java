/*
 * Builds the account settings screen from option rows, plus the account and routing numbers, which
 * a long press copies. The rows cover personal info, security, the monthly fee or fee waiver, and
 * legal. On each onResume where checkSession() returns false, it rebuilds the rows, shows a
 * loading dialog and starts a counted set of requests. Results arrive through onServiceResult and
 * are moved to the UI thread. updateCardAndFeeViews counts one request down per call; at zero it
 * hides the dialog and fills in the fee subtitle. Listener registration in onCreate is undone in
 * onDestroy.
 */
package com.zenlero.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.GetMonthlyFeePacket;
import com.zenlero.service.CoreServices;

/*
 * Screen: SETTINGS_HOME
 */
public class SettingsHomeActivity extends BaseActivity implements ILptServiceListener {

	// User data manager
	private UserDataManager userDataManager;
	/**
	 * Package-private, so other classes in this package can reach it directly.
	 */
	AccountDataManager accountDataManager;
	
	/**
	 * Outstanding requests from the latest onResume: ACH info is always one, plus one each for a
	 * stale summary and for the monthly fee. With all three, the dialog hides only on the third
	 * updateCardAndFeeViews call.
	 */
	private int pendingRequests;

	private boolean showNotReceivedOption = false;
	private boolean cardActivated = false;

	TextView accountNumberView;
	TextView routingNumberView;

	private View monthlyFeeView;
	private View activateCardLayout;

	/**
	 * Picks the subtitle when no fee amount is cached: true gives the not-yet-set text, false the
	 * error text. It starts as true.
	 */
	boolean feeRequestOk = true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_settings_home);

		// Add this class as a UserDataManager listener
		userDataManager = CoreServices.instance.userDataManager;
		// Registered with both managers so their results reach onServiceResult; both registrations
		// are removed in onDestroy.
		userDataManager.addListener(this);

		accountDataManager = userDataManager.getPrepaidAccountDataManager();
		accountDataManager.addListener(this);

		// ach info stuff
		final View accountNumberAndRountingInfo = findViewById(IdRes.layout_account_number);

		this.accountNumberView = (TextView) accountNumberAndRountingInfo.findViewById(IdRes.deposit_number_account);
		accountNumberView.setOnLongClickListener(new CopyAccountNumberListener(this));

		this.routingNumberView = (TextView) accountNumberAndRountingInfo.findViewById(IdRes.deposit_number_routing);
		routingNumberView.setOnLongClickListener(new CopyRoutingNumberListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();

		// Begin the Flurry session
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stop the Flurry session
		FlurryManager.endSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!checkSession()) {
			// Set the title
			titleBar.setTitle(StringRes.account, false, true);

			// Hide elements
			findViewById(IdRes.layout_activate_card_layout).setVisibility(View.GONE);

			// Set the labels and views
			addOptionRow(IdRes.layout_personal_info, StringRes.title_personal_information,
					StringRes.settings_option_personal_info_subtitle, DrawableResources.ic_personalinfo, new PersonalInfoClickListener(this));
			addOptionRow(IdRes.layout_security_settings, StringRes.settings_option_security_settings,
					StringRes.settings_option_security_settings_subtitle, DrawableResources.ic_securitysettings, new SecurityClickListener(this));

			findViewById(IdRes.manage_card_wrapper).setVisibility(View.GONE);

			// Remove notifications option
			findViewById(IdRes.layout_notifications).setVisibility(View.GONE);
			findViewById(IdRes.separator_notifications).setVisibility(View.GONE);

			// The waiver flag wins: if both Membership flags are allowed, only the fee waiver row
			// is shown and no fee is loaded.
			if (userDataManager.isFeatureAllowed("Membership.Waiver", false)) {
				// Add the fee waiver option
				monthlyFeeView = addOptionRow(IdRes.layout_monthly_fee, StringRes.settings_option_fee_waiver,
						StringRes.settings_option_fee_waiver_subtitle, DrawableResources.ic_account_feewaiver, new FeeWaiverClickListener(this));
			} else if (userDataManager.isFeatureAllowed("Membership.Monthly", false)) {
				// Add the pay what you want option
				monthlyFeeView = addOptionRow(IdRes.layout_monthly_fee, StringRes.monthly_membership, StringRes.dialog_loading_msg,
						DrawableResources.ic_pwyw, new MonthlyFeeClickListener(this));
			} else {
				findViewById(IdRes.layout_monthly_fee).setVisibility(View.GONE);
				findViewById(IdRes.separator_monthly_fee).setVisibility(View.GONE);
			}

			findViewById(IdRes.layout_support).setVisibility(View.GONE);
			findViewById(IdRes.separator_monthly_fee).setVisibility(View.GONE);

			addOptionRow(IdRes.layout_legal, StringRes.settings_option_legal, StringRes.settings_option_legal_subtitle, DrawableResources.ic_setting_legal,
					new LegalClickListener(this));

			// Show the loading dialog
			showProgressDialog(StringRes.dialog_loading_msg);

			// if we need to refresh the summary, do it
			pendingRequests = 0;

			// Each counter increment comes before its request call, so the count already includes
			// a request by the time its result can be handled.
			if (userDataManager.isSummaryStale()) {
				pendingRequests++;
				userDataManager.fetchPartialSummary(this, userDataManager.getPrimaryAccountId());
			}

			// Same condition as the pay-what-you-want branch above and the subtitle update in
			// updateCardAndFeeViews. So the fee is loaded only when that row exists and
			// monthlyFeeView has been set.
			if (!userDataManager.isFeatureAllowed("Membership.Waiver", false) && userDataManager.isFeatureAllowed("Membership.Monthly", false)) {
				pendingRequests++;
				accountDataManager.loadMonthlyFee(this);
			}

			// query for ach information
			pendingRequests++;
			// Always requested, so the count is at least 1 whenever this setup runs.
			accountDataManager.loadAchInfo(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Remove this class from the manager listeners
		userDataManager.removeListener(this);
		accountDataManager.removeListener(this);
	}

	/**
	 * Back does not just finish this screen; it restarts the root activity.
	 */
	@Override
	public void onBackPressed() {
		// Restart the root activity
		RootActivity.restart(this);
	}

	/**
	 * Fills one option row in the layout. viewId must name a LinearLayout holding
	 * txt_button_label, txt_button_msg and img_icon, or a cast or null failure follows. Returns
	 * the row so a caller can update its subtitle later, as done for the monthly fee row.
	 */
	private View addOptionRow(final int viewId, final int labelId, final int messageId, final int iconId, final View.OnClickListener listener) {
		final LinearLayout optionView = (LinearLayout) findViewById(viewId);
		final TextView labelView = (TextView) optionView.findViewById(IdRes.txt_button_label);
		labelView.setText(labelId);

		final TextView messageView = (TextView) optionView.findViewById(IdRes.txt_button_msg);
		messageView.setText(messageId);

		final ImageView iconView = (ImageView) optionView.findViewById(IdRes.img_icon);
		iconView.setImageResource(iconId);

		optionView.setOnClickListener(listener);

		return optionView;
	}

	/******************************************************** UI Controls ************************************************************/
	public void onActivateCardClicked(final View view) {
		// Log the activate card tapped event
		FlurryManager.logEvent("Account: Activate Card Tapped");

		// Go to the settings activate screen
		final Intent intent = new Intent(this, SettingsActivateCard.class);
		// CLEAR_TOP reuses an activation screen already in the task. finish() drops this screen,
		// so Back from activation does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void onDidNotReceiveCardClicked(final View view) {
		// Log the card not received event
		FlurryManager.logEvent("Account: Did Not Receive Card");

		// Go to the card not received screen
		final Intent intent = new Intent(this, CardNotReceivedActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/******************************************************* ILptServiceListener *********************************************************/
	@Override
	public final void onServiceResult(final int category, final int errorCode, final Object params) {
		// Results may arrive on a background thread. runOnUiThread runs the handler on the UI
		// thread, which its view updates need.
		runOnUiThread(new ServiceResponseRunnable(this, category, errorCode, params));
	}

	/**
	 * Counts one finished request down. When the count is zero or less, it hides the loading
	 * dialog, recomputes the card flags, hides the activate-card layout and sets the monthly fee
	 * subtitle. synchronized keeps the decrement and the check together across calls.
	 */
	final synchronized void updateCardAndFeeViews() {
		pendingRequests--;

		if (pendingRequests <= 0) {
			// cancel the progress dialog
			hideProgressDialog();

			// The not-received option needs the Card.ReportNotReceived feature and pendingFlag to
			// be false.
			showNotReceivedOption = (userDataManager.isFeatureAllowed("Card.ReportNotReceived", false) && (!userDataManager.pendingFlag));

			cardActivated = userDataManager.isFeatureAllowed("Card.Activate", false);
			activateCardLayout = findViewById(IdRes.layout_activate_card_layout);
			activateCardLayout.setVisibility(View.GONE);

			if (!userDataManager.isFeatureAllowed("Membership.Waiver", false) && userDataManager.isFeatureAllowed("Membership.Monthly", false)) {
				final MonthFeeResponse response = GetMonthlyFeePacket.cache.get();

				final String message;
				if (response != null && response.FeeAmount != null) {
					// Example: a cached FeeAmount of 5 formats settings_option_monthly_fee with 5.
					// intValue() drops any fractional part first.
					message = String.format(getString(StringRes.settings_option_monthly_fee), Integer.valueOf(response.FeeAmount.intValue()));
				} else if (feeRequestOk) {
					message = getString(StringRes.settings_option_monthly_no_fee_yet);
				} else {
					message = getString(StringRes.settings_option_monthly_fee_error);
				}

				final TextView monthlyFeeSubtitle = (TextView) monthlyFeeView.findViewById(IdRes.txt_button_msg);
				monthlyFeeSubtitle.setText(message);
			}
		}
	}
}
