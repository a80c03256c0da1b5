/*
 * Toggles which payment row is expanded and redraws the list. Clicking another row moves the
 * expansion there, and clicking the expanded row again sets -1, collapsing it.
 */
package com.aldania.core.activity.payment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class PaymentItemClickListener implements AdapterView.OnItemClickListener {
    private final BillPayPayeeDetailsActivity activity;

    public PaymentItemClickListener(BillPayPayeeDetailsActivity billPayPayeeDetailsActivity) {
        activity = billPayPayeeDetailsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        // The adapter's getItemId returns the position, so this id equals the clicked position.
        int position = (int) l;
        if (activity.expandedPosition != position) {
            activity.expandedPosition = position;
        } else {
            activity.expandedPosition = -1;
        }
        ((BaseAdapter)activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
