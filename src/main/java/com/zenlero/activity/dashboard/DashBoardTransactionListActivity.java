/*
 * Hosts the transaction list fragment declared in its layout, with a title bar. The back press and
 * the filter button both go through that fragment, and a Flurry session runs from onStart to
 * onStop.
 */
package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.fragment.TransactionListFragment;
import com.zenlero.managers.FlurryManager;

public class DashBoardTransactionListActivity extends BaseActivity {
    private TransactionListFragment transactionListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_dashboard_transaction_list);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment comes from the layout, so the lookup has to follow setContentView; a
        // missing fragment would make the back and filter handlers fail.
        transactionListFragment = (TransactionListFragment) fm.findFragmentById(IdRes.transaction_list_fragment);
        titleBar.setTitle(StringRes.transactions, false, true);

    }

    @Override
    public void onBackPressed() {
        // A true result from the fragment means it handled the back press itself, so the activity
        // stays open.
        boolean hide = transactionListFragment.reloadIfPending();
        if (!hide) super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so a session covers each time the screen is visible.
        FlurryManager.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    public void onFilter(View v) {
        FlurryManager.logEvent("Transaction and Details: Entered Filter View");
        // Started through the fragment so the result, with request code 1, goes to the fragment's
        // onActivityResult and not to this activity's.
        transactionListFragment.startActivityForResult(new Intent(transactionListFragment.getActivity(), TransactionFilterActivity.class), 1);
    }
}
