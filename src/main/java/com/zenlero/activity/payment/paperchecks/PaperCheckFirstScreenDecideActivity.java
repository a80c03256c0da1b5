package com.zenlero.activity.payment.paperchecks;

import android.os.Bundle;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.AbstractTitleBar$HeaderType;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksStatusPacket;
import com.zenlero.service.CoreServices;

/**
 * Invisible routing screen: loads paper check status and forwards to the ongoing or order screen.
 */
public class PaperCheckFirstScreenDecideActivity extends BaseActivity implements ILptServiceListener {

    private AccountDataManager accountDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(LayoutIds.activity_transparent, AbstractTitleBar$HeaderType.TRANSPARENT);
        accountDataManager = CoreServices.services.userDataManager.getPrepaidAccountDataManager();
        // Registered here and removed in onDestroy, so results arriving while the screen is paused
        // still route.
        accountDataManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status reloads on every resume, so returning here re-checks and re-routes.
        showProgressDialog(StringRes.dialog_loading_msg);
        accountDataManager.loadPaperChecksStatus(this);
    }

    @Override
    public final void onServiceResult(final int type, final int resultCode, Object rawData) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (type == 40) {
                    if (resultCode == 109
                            || resultCode == 110) {
                        hideProgressDialog();
                        // A missing cached status is treated as no ongoing order.
                        boolean hasOngoing = PaperChecksStatusPacket.cache.get() != null ? PaperChecksStatusPacket.cache.get() : false;
                        if (hasOngoing) {
                            openActivity(OngoingActivity.class);
                        } else {
                            openActivity(OrderActivity.class);
                        }
                        // finish() keeps this transparent screen out of the back stack.
                        finish();
                    }
                }
            }
        });
    }
}
