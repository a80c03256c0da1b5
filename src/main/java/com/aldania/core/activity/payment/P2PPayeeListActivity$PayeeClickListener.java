/*
 * Handles a tap on a recent-payee row by opening the summary screen with that payee's name,
 * contact and contact-method value as extras.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;

public class P2PPayeeListActivity$PayeeClickListener implements AdapterView.OnItemClickListener {
   public final P2PPayeeListActivity activity;

   public P2PPayeeListActivity$PayeeClickListener(P2PPayeeListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes the same displayedPayees list the adapter draws from, so the tapped
      // row and the payment match.
      PaymentFields payeeDetails = this.activity.displayedPayees.get(position);
      PayeeFields2 item = payeeDetails.Payee();
      String name = (item != null) ? item.Name : null;

      String contact = payeeDetails.PayeeReferenceID();
      int contactMethod = payeeDetails.PayeeReferenceIDType().getValue();
      Intent intent = new Intent(this.activity, P2PSummaryActivity.class);
      if (name != null) {
         intent.putExtra("payee_name", name);
      }
      intent.putExtra("payee_contact", contact);
      intent.putExtra("payee_contact_method", contactMethod);
      // -1 marks that no stored payee is used; the summary screen reads payee_id as a long with -1
      // as its default.
      intent.putExtra("payee_id", -1);
      this.activity.startActivity(intent);
   }
}
