/*
 * Confirms a finished opt-out with the same wiring as the opt-in success screen. Gateway
 * registration comes first and is undone in onDestroy. The cached eligibility is cleared, so a
 * later screen has to fetch it or receive it in its intent. Any gateway event that arrives while
 * the activity is still alive goes to the UI thread as a ResponseRunnable carrying this activity
 * and the raw event values. Dialog 1904 is a plain error alert.
 */
package com.aldania.core.activity.overdraft;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickRouter;
import app.ui.handlers.ResponseRunnable;

/**
 * Shown once the user has opted out of overdraft protection. "View details" reloads the eligibility
 * (ClickRouter) and ResponseRunnable opens the matching overdraft screen; "done" returns to the
 * dashboard (ActionClickListener).
 */
public class OverdraftOptOutSuccessActivity extends BaseActivity
{
    public GatewayAPIManager gatewayApiManager;
    public UserDataManager userDataManager41;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gateway results reach only registered listeners.
        GatewayAPIManager.getInstance().addListener(this);
        setContentView(R.layout.activity_overdraft_opt_out_success);
        gatewayApiManager = GatewayAPIManager.getInstance();
        userDataManager41 = CoreServices.getUserDataManager();
        // The opt-in state changed, so the cached eligibility is stale.
        userDataManager41.overdraftEligibility = null;
        findViewById(R.id.btn_overdraft_view_details).setOnClickListener(new ClickRouter(this));
        findViewById(R.id.btn_overdraft_done).setOnClickListener(new ActionClickListener(this));
    }

    @Override
    public void onServiceEvent(int serviceType, int eventType, Object data)
    {
        // A finishing or destroyed activity ignores late events, so the done button cannot race
        // with a view details reply.
        if (isFinishing() || isDestroyed())
            return;
        runOnUiThread(new ResponseRunnable(this, serviceType, eventType, data));
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // Error alert for id 1904. OK only dismisses it, so the user can tap view details again.
        if (id == 1904) {
            final HoloDialog dialog = new HoloDialog(this);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setMessageRes(R.string.generic_error_msg);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
        return super.buildDialog(id);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration in onCreate, so the gateway's listener list holds no activity
        // that is no longer alive.
        GatewayAPIManager.getInstance().listeners.remove(this);
    }
}
