/*
 * Opens the check-hold screen for one check-deposit row when its details text is tapped. It passes
 * the transaction reference id and, only when a funds-available date exists, that date in
 * milliseconds. The activity is started through the adapter's fragment with request code 2, and
 * that fragment's onActivityResult reloads the list when the hold was processed.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.TransactionCheckHoldActivity;
import com.aldania.core.data.gdc.TransactionFields;

import java.util.Date;

public class CheckHoldClickListener implements View.OnClickListener {
    public final TransactionListFragment.TransactionListAdapter adapter;
    public final TransactionFields fields;

    public CheckHoldClickListener(TransactionListFragment.TransactionListAdapter adapter, TransactionFields fields) {
        this.adapter = adapter;
        this.fields = fields;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), TransactionCheckHoldActivity.class);
        intent.putExtra("transaction_reference_id", fields.TransactionReferenceID);
        Date fundAvailDate = fields.FundsAvailableDate;
        if (fundAvailDate != null)
            intent.putExtra("check_funds_available", fundAvailDate.getTime());
        adapter.fragment.startActivityForResult(intent, 2);
    }
}
