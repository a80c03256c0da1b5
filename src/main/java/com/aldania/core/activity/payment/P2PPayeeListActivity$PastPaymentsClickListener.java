package com.aldania.core.activity.payment;

import android.content.Intent;
import android.view.View;

/**
 * Opens the payment history screen.
 */
public class P2PPayeeListActivity$PastPaymentsClickListener implements View.OnClickListener {
   public final P2PPayeeListActivity activity;

   public P2PPayeeListActivity$PastPaymentsClickListener(P2PPayeeListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent gotoIntent = new Intent(this.activity, P2PHistoryListActivity.class);
      // An existing history screen in the task is reused and the activities above it are closed.
      gotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(gotoIntent);
   }
}
