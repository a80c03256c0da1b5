package com.zenlero.activity.payment;

import android.content.Intent;
import android.view.View;

import com.zenlero.managers.FlurryManager;

final class P2PPayeeListActivity$PastPaymentsClickListener implements View.OnClickListener {
    final P2PPayeeListActivity activity;

    P2PPayeeListActivity$PastPaymentsClickListener(P2PPayeeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FlurryManager.logEvent("Pay Tab: P2P History Clicked");
        Intent pastPaymentsIntent = new Intent(activity, PaymentHistoryListActivity.class);
        // Intent.FLAG_ACTIVITY_CLEAR_TOP: if a history screen is already in the back
        // stack, the activities above it are cleared instead of stacking a new one.
        pastPaymentsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(pastPaymentsIntent);
    }
}
