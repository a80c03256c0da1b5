/*
 * Builds the first-deposit screen, which offers card, check, direct-deposit and bank-transfer
 * options, and shows a message that depends on the account's initial funding state. onCreate fills
 * each option row through configureOptionRow, attaches its click handler, registers the activity
 * as a listener on the prepaid account data manager and then requests initial funding. The reply
 * arrives in onServiceResult, which picks a message from the funding scenario and reveals the info
 * layout. Dialogs are built lazily in createDialog from two ids. The custom-card dialog sets a
 * persisted flag in the shared UserState so it appears only until acknowledged.
 */
package com.zenlero.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.TopLevelActivity;
import com.zenlero.activity.help.ContactUsFeedbackActivity;
import com.zenlero.activity.login.LogoutUserActivity;
import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.InitialFundingResponse;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.data.gdc.enums.InitialFundingScenarioEnum;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FeatureFlowManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DeviceInfo;
import com.zenlero.util.LptUtil;

public class DepositFirstActivity extends TopLevelActivity implements ILptServiceListener
{
	UserDataManager userDataManager;
	// Dialog Ids
	private final int logoutDialogId = 8;
	/**
	 * Both ids are constant variables, so they can serve as case labels in createDialog;
	 * presentDialog passes them through to it.
	 */
	private final int checkDepositDialogId = 10;

	/**
	 * Shared user state from CoreServices; the custom-card check notification flag is read and
	 * written here.
	 */
	UserState userState = CoreServices.instance.userState;
	private AccountDataManager accountDataManager;

	/**
	 * Filled only when the initial funding reply arrives in onServiceResult.
	 */
	TextView initialMessageText;
	View infoTextLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_deposit_first);

		// The help button on the title bar opens the contact and feedback screen.
		titleBar.setTitleWithButton(StringRes.deposit,  DrawableResources.ic_help_white, true);
		titleBar.setRightButtonClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent feedbackIntent = new Intent(DepositFirstActivity.this, ContactUsFeedbackActivity.class);
				startActivity(feedbackIntent);
			}
		});

		userDataManager = CoreServices.instance.userDataManager;
		// The listener added here is removed in onDestroy, so the manager stops calling back once
		// the activity is gone.
		accountDataManager = CoreServices.instance.userDataManager.getPrepaidAccountDataManager();
		accountDataManager.addListener(DepositFirstActivity.this);
		infoTextLayout = findViewById(IdRes.info_text_layout);
		initialMessageText = (TextView) findViewById(IdRes.deposit_initial_message_top);

		findViewById(IdRes.layout_use_debit_card).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FlurryManager.logEvent("Deposit: Use Credit/Debit Card");
				openActivity(DebitDepositAmountActivity.class);
			}
		});

		// Check deposit needs a camera with autofocus; without one the row is masked, shows the
		// disabled message and gets no click handler.
		if(DeviceInfo.hasCameraWithAutofocus(this)) {
			findViewById(IdRes.check_deposit_disabled_mask).setVisibility(View.GONE);
			View view = configureOptionRow(IdRes.layout_deposit_check, StringRes.deposit_a_check, StringRes.deposit_check_msg, DrawableResources.ic_check_deposit);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Permission is checked at tap time rather than when the screen is built, so a
					// tap does nothing when the feature is neither allowed nor conditionally
					// allowed.
					if (CoreServices.instance.userDataManager.isFeatureAllowed("Funding.CheckDeposit", false)
							|| CoreServices.instance.userDataManager.hasFeatureAllowCondition("Funding.CheckDeposit")) {
						// A custom-image primary card whose holder has not yet acknowledged the
						// notice gets the dialog first; its OK button then starts the same flow as
						// the else branch.
						if(userDataManager.getAccount(AccountTypeEnum.Prepaid).getPrimaryCard().ImageType() == CardImageTypeEnum.Custom && !userState.hasSeenCustomCardCheckNotification()) {
							presentDialog(checkDepositDialogId);
						} else {
							FlurryManager.logEvent("Deposit: Deposit A Check");
							FeatureFlowManager.start(DepositFirstActivity.this);
						}
					}
				}
			});
		} else {
			findViewById(IdRes.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
			View view = configureOptionRow(IdRes.layout_deposit_check, StringRes.deposit_a_check, StringRes.deposit_check_disabled_msg, DrawableResources.ic_check_deposit);
			// Clearing the listener keeps a tap on the masked row from doing anything.
			view.setOnClickListener(null);

		}

		View directDepositView = configureOptionRow(IdRes.layout_direct_deposit, StringRes.direct_deposit, StringRes.deposit_direct_initial, DrawableResources.ic_bank_transfer);
		directDepositView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent depositSetupInstructionsIntent = new Intent(DepositFirstActivity.this,
						DepositSetupInstructionsActivity.class);
				// 1: direct deposit instructions
				depositSetupInstructionsIntent.putExtra("DepositInstructions", 1);
				// With CLEAR_TOP, an instructions activity already in the task is reused and any
				// activities above it are finished.
				depositSetupInstructionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(depositSetupInstructionsIntent);
			}
		});

		View bankTransferView = configureOptionRow(IdRes.layout_bank_transfer, StringRes.bank_transfer, StringRes.deposit_transfer_from_bank, DrawableResources.ic_bank_transfer);
		bankTransferView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent depositSetupInstructionsIntent = new Intent(DepositFirstActivity.this,
						DepositSetupInstructionsActivity.class);
				// 2: bank transfer instructions
				depositSetupInstructionsIntent.putExtra("DepositInstructions", 2);
				depositSetupInstructionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(depositSetupInstructionsIntent);
			}
		});

		// Requested last, after the message views are looked up, because the reply handler writes
		// to them.
		accountDataManager.loadInitialFunding(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// display primary option view
		findViewById(IdRes.other_options_btn).setVisibility(View.VISIBLE);
		findViewById(IdRes.other_options_layout).setVisibility(View.GONE);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session is bound to start and stop, so it runs only while the activity is
		// visible.
		FlurryManager.startSession(this);
		FlurryManager.logEvent("Initial Deposit Started");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		accountDataManager.removeListener(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back does not leave the screen; it asks whether to log out instead.
		presentDialog(logoutDialogId);
	}

    @Override
    protected final Dialog createDialog(int id) {
        // The base class gets first chance at the id; only when it returns null are the two local
        // dialogs built, and any other id yields null.
        Dialog dialog = super.createDialog(id);
        if (dialog == null) {
        	switch (id) {
	        	case logoutDialogId: {
	        		final HoloDialog logoutDialog = new HoloDialog(this);

		            logoutDialog.setMessageRes(StringRes.dialog_logout_confirm);
		            logoutDialog.setIconRes(DrawableResources.ic_alert);
		            logoutDialog.setPositiveButton(StringRes.log_out, new View.OnClickListener() {
		                @Override
						public void onClick(View v) {
		                    Intent logoutIntent = new Intent(DepositFirstActivity.this, LogoutUserActivity.class);
		                    startActivity(logoutIntent);
		                }
		            });
		            logoutDialog.setNegativeButton(StringRes.go_back, LptUtil.createDismissListener(logoutDialog));
		            dialog = logoutDialog;
		            break;
	        	}
				case checkDepositDialogId:
				{
					// Initialize
					final HoloDialog checkDepositDialog = new HoloDialog(this);

					// Setup the message text and add click-to-FAQ
					String deposit_message = getString(StringRes.deposit_custom_card_check_deposit_msg);
					SpannableString deposit_message_spannable = new SpannableString(deposit_message);
					// Colours the last 23 characters of the message, so the string resource must
					// be at least that long or setSpan throws.
					deposit_message_spannable.setSpan(
							new ForegroundColorSpan(
									getResources().getColor(ColorRes.primary_color)),
									deposit_message_spannable.length() - 23,
									deposit_message_spannable.length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE

					);
					checkDepositDialog.setMessage(deposit_message_spannable);

					// This is the override click for the "custom card" link
					View.OnClickListener faqClickListener = LptUtil.createFaqClickListener(DepositFirstActivity.this, StringRes.faq_deposit_debitcard);
					// The whole message view, not just the coloured span, opens the FAQ on tap.
					checkDepositDialog.messageText.setClickable(true);
					checkDepositDialog.messageText.setOnClickListener(faqClickListener);

					// Setup Dialog Properties
					checkDepositDialog.setCancelable(false);
					checkDepositDialog.setIconRes(DrawableResources.ic_alert);

					// Setup OK button, which will record user's acknowledgement and open deposit pages
					checkDepositDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The flag is saved to shared preferences before the flow starts, so
							// later taps on the check row skip this dialog.
							checkDepositDialog.cancel();
							userState.setHasSeenCustomCardCheckNotification(true);
							userState.saveToSharedPreferences();

							FlurryManager.logEvent("Deposit: Deposit A Check");
							FeatureFlowManager.start(DepositFirstActivity.this);
						}
					});

					dialog = checkDepositDialog;
					break;
				}
        	}
        }
        return dialog;
    }


	private View configureOptionRow(int cta, int titleId, int messageId, int icon) {
		// Each row layout must contain the label, message and icon children looked up below.
		View layout = findViewById(cta);
		((TextView)layout.findViewById(IdRes.txt_button_label)).setText(titleId);
		((TextView)layout.findViewById(IdRes.txt_button_msg)).setText(messageId);
		((ImageView)layout.findViewById(IdRes.img_icon)).setImageResource(icon);
		return layout;
	}

	public void otherDepositOptionsClick(View view)
	{
		// Swaps the two visibilities that onResume sets, showing the other options and hiding
		// their button.
		findViewById(IdRes.other_options_btn).setVisibility(View.GONE);
		findViewById(IdRes.other_options_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onServiceResult(final int methodId, final int code, final Object result)
	{
		// The callback may come from a non-UI thread, so the view updates are posted with
		// runOnUiThread.
		super.onServiceResult(methodId, code, result);
		runOnUiThread(new Runnable()
		{


			@Override
			public void run()
			{
				// initial funding loaded successfully
				if (methodId == 40 && code == 61)
				{
					InitialFundingResponse ifr = (InitialFundingResponse) result;
					Money initialBalance = ifr.InitialBalance;
					InitialFundingScenarioEnum initialScenario = ifr.InitialDepositState;
					// Left empty when no balance is returned; scenarios whose strings have no
					// placeholder ignore it anyway.
					String balance = "";
					if(initialBalance != null) {
						balance = LptUtil.formatMoney(initialBalance);
					}
					String interpolatedInitialMessage = "";
					// A null scenario makes this switch throw, and any value not listed leaves the
					// message empty.
					switch (initialScenario)
					{
						case StandardCardWithZeroAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_a);
							break;
						case StandardCardWithGreaterThanZeroAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_b, balance);
							break;
						case CustomCardPromotionWithZeroAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_c);
							break;
						case CustomCardWithZeroAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_d);
							break;
						case CustomCardPromotionWithLessThanNineAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_e, balance);
							break;
						case CustomCardWithLessThanNineAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_f, balance);
							break;
						case CustomCardPromotionWithGreaterThanNineAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_g, balance);
							break;
						case CustomCardWithGreaterThanNineAmount:
							interpolatedInitialMessage = getString(StringRes.initial_deposit_scenario_top_h, balance);
							break;
					}

					// The info layout is shown only when a message was chosen; otherwise it keeps
					// whatever visibility the layout gave it.
					if(!LptUtil.isNullOrEmpty(interpolatedInitialMessage))
					{
						initialMessageText.setText(interpolatedInitialMessage);
						infoTextLayout.setVisibility(View.VISIBLE);
					}
				}
			}


		});
	}
}
