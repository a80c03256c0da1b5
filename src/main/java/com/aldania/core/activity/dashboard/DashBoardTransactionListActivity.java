/*
 * Hosts the transaction list fragment and adapts the title bar and the back key to it. onCreate
 * loads the fragment's permissions before it reads the statement, fees and dispute flags. If any
 * flag is set, the title bar gets a more button handled by ActionClickListener; otherwise it shows
 * just a title.
 */
package com.aldania.core.activity.dashboard;

import app.callbacks.ActionClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.fragment.TransactionListFragment;

public class DashBoardTransactionListActivity extends BaseActivity
{
    public TransactionListFragment transactionListFragment;

    /**
     * Back first leaves an active search and redraws the fragment with its combined transactions
     * and checks. Only when no search is running does it finish the activity.
     */
    @Override
    public void onBackPressed()
    {
        boolean ret = false;
        if (transactionListFragment.isSearching)
        {
            transactionListFragment.isSearching = false;
            transactionListFragment.showTransactions(
                transactionListFragment.combineTransactions(),
                transactionListFragment.checks);
            ret = true;
        }
        if (!ret)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_transaction_list);

        transactionListFragment = (TransactionListFragment)getSupportFragmentManager().
            findFragmentById(R.id.transaction_list_fragment);
        transactionListFragment.loadPermissions();
        boolean statementFeeDisputeEnabled =
            transactionListFragment.statementEnabled || transactionListFragment.feesEnabled || transactionListFragment.disputeEnabled;
        if (statementFeeDisputeEnabled)
        {
            titleBar.setRightImageButton(R.string.transactions, R.drawable.ic_titlebar_more, true);
            titleBar.setRightButtonClickListener(new ActionClickListener(this));
        }
        else
        {
            titleBar.setTitle(R.string.transactions);
        }
    }

    /**
     * Starts the filter screen through the fragment with request code 1, so the result is routed
     * to the fragment rather than handled only by this activity.
     */
    public void onFilter(View v)
    {
        ei.H("transaction.action.filterStarted", null);
        Fragment f = transactionListFragment;
        Intent intent = new Intent(f.getActivity(), TransactionFilterActivity.class);
        f.startActivityForResult(intent, 1);
    }
}
