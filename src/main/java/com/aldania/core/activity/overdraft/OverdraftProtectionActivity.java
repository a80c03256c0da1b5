/*
 * Shows the opted-in state from the same eligibility lookup as the information screen: the intent
 * extra first, then the cached value. Only a Suspended plan status changes the status line; every
 * other status reads as active. The manage button opens a popup at the bottom of the screen. Both
 * its opt-out button and the confirm dialog's positive button are handed to
 * EmailVerifyClickListener. Gateway results are handled on the UI thread: success clears the
 * cached eligibility, opens the opt-out success screen and finishes this one, and failure shows
 * dialog 4418.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.clicks.EmailVerifyClickListener;

/**
 * Overdraft protection of an opted-in user: the current tier and cushion, and the way out. The
 * "manage" popup leads to the opt-out confirmation (dialog 4417); confirming sends the opt-out
 * (events 210/211) and a success opens the opt-out success screen.
 */
public class OverdraftProtectionActivity extends BaseActivity
{
    /**
     * Dialog ids passed to showAlertDialog and matched in buildDialog. super.buildDialog is
     * reached only in the default case, so an id equal to one the base class builds would be
     * shadowed here.
     */
    public static final int DIALOG_OPT_OUT_CONFIRM = 4417;
    public static final int DIALOG_OPT_OUT_FAILED = 4418;

    public GatewayAPIManager gatewayApiManager;
    public GetOverdraftEligibilityResponse eligibility;
    /**
     * Created on first use and reused afterwards, so its content view and click listener are set
     * up only once.
     */
    public PopupWindow managePopup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gateway results reach only registered listeners.
        GatewayAPIManager.getInstance().addListener(this);
        setContentView(R.layout.activity_overdraft_protection);
        titleBar.setTitle(R.string.overdraft_protection_title);
        gatewayApiManager = GatewayAPIManager.getInstance();

        eligibility = (GetOverdraftEligibilityResponse) getIntent().getSerializableExtra("intent_extra_overdraft_protection");
        if (eligibility == null) {
            eligibility = CoreServices.getUserDataManager().overdraftEligibility;
        }
        TextView statusText = (TextView) findViewById(R.id.txt_overdraft_protection_status);
        TextView cushionText = (TextView) findViewById(R.id.txt_overdraft_protection_cushion);
        // With no eligibility at all, both texts keep whatever the layout defines.
        if (eligibility != null) {
            boolean suspended = eligibility.OverdraftPlanStatus == OverdraftPlanStatusEnum.Suspended;
            statusText.setText(suspended ? R.string.overdraft_protection_suspended : R.string.overdraft_protection_active);
            // A missing cushion limit shows "0.00" here, while the information screen shows an
            // empty string in the same case.
            cushionText.setText(getString(R.string.overdraft_protection_cushion,
                eligibility.CushionLimit != null ? LptUtil.formatMoney(eligibility.CushionLimit) : "0.00"));
        }
        findViewById(R.id.btn_overdraft_protection_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManagePopup();
            }
        });
    }

    public void showManagePopup()
    {
        // Built lazily; later taps only show it again. The final true makes the popup focusable,
        // and MATCH_PARENT stretches it across the full width.
        if (managePopup == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.popup_overdraft_manage, null);
            managePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The listener receives the popup rather than the activity, so it works with the popup
            // it was opened from.
            content.findViewById(R.id.btn_overdraft_opt_out).setOnClickListener(new EmailVerifyClickListener(this, managePopup));
        }
        // Anchored to the activity's content root at the bottom, with no x or y offset.
        managePopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onServiceEvent(final int serviceType, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service type 201 is handled. Events from other services, and 201 events
                // other than 210 and 211, fall through doing nothing.
                if (serviceType != 201)
                    return;
                if (eventType == 210) {
                    dismissProgressDialog();
                    // Cleared before leaving so that no later screen reuses the opted-in
                    // eligibility; the success screen clears it again in its own onCreate.
                    CoreServices.getUserDataManager().overdraftEligibility = null;
                    startActivity(new Intent(OverdraftProtectionActivity.this, OverdraftOptOutSuccessActivity.class));
                    // Finishing here means back from the success screen does not return to a plan
                    // still shown as active.
                    finish();
                } else if (eventType == 211) {
                    dismissProgressDialog();
                    // The progress dialog is dismissed on both outcomes, so it never stays up
                    // after a result.
                    showAlertDialog(DIALOG_OPT_OUT_FAILED);
                }
            }
        });
    }

    @Override
    public Dialog buildDialog(int id)
    {
        switch (id) {
            case DIALOG_OPT_OUT_CONFIRM: {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_overdraft_warning_triangle);
                dialog.setMessageRes(R.string.overdraft_opt_out_confirm_title);
                dialog.setMessage2Res(R.string.overdraft_opt_out_confirm_message);
                // The confirming tap goes to EmailVerifyClickListener with the dialog, and cancel
                // uses the shared LptUtil listener for that same dialog.
                dialog.setPositiveButton(R.string.overdraft_opt_out_confirm_positive, new EmailVerifyClickListener(this, dialog));
                dialog.setNegativeButton(R.string.cancel, LptUtil.getOnCancelListener(dialog));
                return dialog;
            }
            case DIALOG_OPT_OUT_FAILED: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.generic_error_msg);
                // OK uses the shared LptUtil listener and the activity stays open, so the user can
                // open the manage popup and try again.
                dialog.setPositiveButton(R.string.ok, LptUtil.getOnCancelListener(dialog));
                return dialog;
            }
            default:
                return super.buildDialog(id);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the registration made in onCreate. Unlike the success screens, onServiceEvent
        // here does not check isFinishing, so this removal is what stops later deliveries.
        GatewayAPIManager.getInstance().listeners.remove(this);
    }
}
