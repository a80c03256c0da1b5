/*
 * Builds the ongoing-deposit screen with direct deposit, bank transfer, check deposit and cash
 * options, each row filled by configureOptionRow. Direct deposit and bank transfer both go through
 * openDepositInstructions, which opens the same instructions activity with an extra that selects
 * the content. The check row is hidden entirely unless the feature is allowed or conditionally
 * allowed, and masked without a click handler when the device lacks an autofocus camera. Back
 * restarts the root activity, and createDialog supplies two dialogs by numeric id.
 */
package com.zenlero.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.TopLevelActivity;
import com.zenlero.data.UserState;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.FeatureFlowManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DeviceInfo;
import com.zenlero.util.LptUtil;

public class DepositMainActivity extends TopLevelActivity {
    /**
     * Both fields come from the CoreServices singleton when the activity object is constructed.
     */
    private UserState userState = CoreServices.instance.userState;
    private UserDataManager userDataManager = CoreServices.instance.userDataManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activity_deposit_main);
            setTitleBarMode(StringRes.deposit);

            // Direct deposit has its own click view here rather than a configured option row.
            findViewById(IdRes.direct_deposit_click).setOnClickListener(new View.OnClickListener()
            {
    			public void onClick(View v)
    			{
    				openDepositInstructions(false);
    			}
		});	

		LinearLayout bankTransferView = configureOptionRow(IdRes.layout_bank_transfer, StringRes.bank_transfer_title, StringRes.deposit_transfer_from_bank, DrawableResources.ic_bank_transfer);
		bankTransferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openDepositInstructions(true);
            }
        });

        // Feature access is decided once when the screen is built, so the button and separator are
        // hidden together when neither check passes.
        if (!userDataManager.isFeatureAllowed("Funding.CheckDeposit", false)
                && !userDataManager.hasFeatureAllowCondition("Funding.CheckDeposit"))
        {
            // hide deposit a check button
            findViewById(IdRes.btn_check_deposit).setVisibility(View.GONE);
            findViewById(IdRes.check_deposit_separator).setVisibility(View.GONE);
        }
        else
        {
            findViewById(IdRes.btn_check_deposit).setVisibility(View.VISIBLE);
            findViewById(IdRes.check_deposit_separator).setVisibility(View.VISIBLE);

            View checkDepositButton = configureOptionRow(IdRes.layout_deposit_a_check, StringRes.deposit_a_check, StringRes.deposit_check_msg, DrawableResources.ic_check_deposit);
            // The row is configured and shown even without a suitable camera; only the mask and
            // the missing listener disable it.
            if (DeviceInfo.hasCameraWithAutofocus(this)) {
                findViewById(IdRes.check_deposit_disabled_mask).setVisibility(View.GONE);
                checkDepositButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryManager.logEvent("Ongoing Deposit: Deposit A Check");
                        FeatureFlowManager.start(DepositMainActivity.this);
                    }
                });
            } else {
                findViewById(IdRes.check_deposit_disabled_mask).setVisibility(View.VISIBLE);
                checkDepositButton.setOnClickListener(null);
            }
        }

    	// The cash row opens the swipe-reload screen, and CLEAR_TOP reuses that activity if it is
    	// already in the task.
    	configureOptionRow(IdRes.layout_use_cash, StringRes.free_cash_deposit, StringRes.deposit_swipe_reload_msg, DrawableResources.ic_use_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	FlurryManager.logEvent("Ongoing Deposit: Use Cash");

                Intent swipeReloadInstructionsIntent = new Intent(DepositMainActivity.this,
                        DepositSwipeReloadActivity.class);
                swipeReloadInstructionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(swipeReloadInstructionsIntent);
            }
        });
    }

    // Opens the setup instructions: bank transfer (2) or direct deposit (1)
    private void openDepositInstructions(boolean bankTransfer)
    {
    	// Logged on every call before the branch, so each branch adds its own event on top of this
    	// one.
    	FlurryManager.logEvent("Ongoing Deposit: Direct Deposit, Get Started");

    	Intent depositSetupInstructionsIntent = new Intent(DepositMainActivity.this,
                DepositSetupInstructionsActivity.class);
        depositSetupInstructionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(bankTransfer)
        {
        	FlurryManager.logEvent("Ongoing Deposit: Bank Transfer Instructions");
			depositSetupInstructionsIntent.putExtra("DepositInstructions", 2);
		}
		else
		{
			FlurryManager.logEvent("Ongoing Deposit: Direct Deposit, Get Started");
			depositSetupInstructionsIntent.putExtra("DepositInstructions", 1);
		}
		startActivity(depositSetupInstructionsIntent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryManager.endSession(this);
    }

	
	@Override
	public void onBackPressed() 
	{
		// Back restarts the root activity rather than finishing this one.
		RootActivity.restart(this);
	}

    @Override
    protected final Dialog createDialog(int id) {
        // Ids the base class does not handle fall through to the two local cases, and any other id
        // returns null.
        Dialog dialog = super.createDialog(id);
        if (dialog == null) {
        	switch (id) {
        	// make the switch to primary bank
        	case 2: {
            	final HoloDialog primaryDialog = new HoloDialog(DepositMainActivity.this);
                primaryDialog.setMessages(StringRes.deposit_make_the_switch, StringRes.deposit_primary_bank);
                primaryDialog.setIconRes(DrawableResources.ic_alert_make_switch);
                primaryDialog.setNegativeButton(StringRes.close, LptUtil.createDismissListener(primaryDialog));
                primaryDialog.setPositiveButton(StringRes.learn_how, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The dialog is hidden before the FAQ opens so it is not left on screen
                    	// behind it.
                    	hideDialog();
                    	LptUtil.openFaq(DepositMainActivity.this, StringRes.faq_switch);
                    }
                });
                return primaryDialog;
            }
        	// check cannot be deposited
        	case 3:
        		// Returns the alert built by showAlert directly as this id's dialog.
        		return HoloDialog.showAlert(this, StringRes.deposit_cannot_deposit_check, StringRes.okay);
            }
        }
        return dialog;
    }

    private LinearLayout configureOptionRow(int cta, int titleId, int messageId, int icon)
	{
		// The cast requires each option row to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout layout = (LinearLayout) findViewById(cta);
		((TextView) layout.findViewById(IdRes.txt_button_label)).setText(titleId);
		((TextView) layout.findViewById(IdRes.txt_button_msg)).setText(messageId);
		((ImageView) layout.findViewById(IdRes.img_icon)).setImageResource(icon);
		return layout;
	}
}
