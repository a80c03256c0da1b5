/*
 * A transparent screen that decides where paper checks start. Each time it resumes, it shows a
 * loading dialog and requests the paper-checks status through the prepaid AccountDataManager. It
 * then waits for a service event of type 40 with result 109 or 110. It reads the cached status
 * flag and opens OngoingActivity when it is true, or OrderActivity otherwise, then closes itself.
 * The listener is registered in onCreate and removed in onDestroy, so events only reach a live
 * instance.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;

import android.content.Intent;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;
import com.aldania.core.service.CoreServices;

public class PaperCheckFirstScreenDecideActivity extends BaseActivity implements ILptServiceListener {

    private AccountDataManager accountDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent layout fits a screen that only forwards the user and has nothing of its
        // own to show.
        setContentView(R.layout.activity_transparent);
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        // This runs on every resume, not only on first creation, so each return to this screen
        // requests the status again.
        super.onResume();
        showProgressDialog(R.string.dialog_loading_msg);
        // The callback stores the status in the packet cache; the result arrives as 109 or 110.
        accountDataManager.requestWithCallback(this, new PaperChecksStatusPacket(accountDataManager.sessionManager), 109, 110,
                new AccountDataManager.PaperChecksStatusCallback(accountDataManager));
    }

    @Override
    public final void onServiceEvent(final int type, final int resultCode, Object rawData) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Events of other types or other result codes are ignored, and the loading dialog
                // stays up until a 109 or 110 arrives.
                if (type == 40) {
                    if (resultCode == 109
                            || resultCode == 110) {
                        dismissProgressDialog();
                        // A null cached value counts as no ongoing order, so a missing status
                        // sends the user to OrderActivity.
                        boolean hasOngoing = PaperChecksStatusPacket.cache.get() != null ? PaperChecksStatusPacket.cache.get() : false;
                        if (hasOngoing) {
                            startActivity(new Intent(PaperCheckFirstScreenDecideActivity.this, OngoingActivity.class));
                        } else {
                            startActivity(new Intent(PaperCheckFirstScreenDecideActivity.this, OrderActivity.class));
                        }
                        // The screen finishes after forwarding, so back from the next screen does
                        // not land on this blank one.
                        finish();
                    }
                }
            }
        });
    }
}
