/*
 * Validates the send-money form when Next is tapped and, if every check passes, opens the
 * confirmation screen with the amount, names, contact and memo. The checks run in a fixed order
 * and stop at the first failure, each showing its own alert.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$DialogDismissListener;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class P2PSummaryActivity$NextClickListener implements View.OnClickListener {
   public final P2PSummaryActivity activity;

   public P2PSummaryActivity$NextClickListener(P2PSummaryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The amount is read back from the field on each tap, so the activity's pennies match what
      // was entered.
      this.activity.pennies = this.activity.amountField.getPennies();
      BigDecimal money = Money.fromPennies(this.activity.pennies);
      AccountFields account = CoreServices.getUserDataManager().getCurrentAccount();
      String firstName = this.activity.firstNameInput.getText().toString().trim();
      String lastName = this.activity.lastNameInput.getText().toString().trim();
      if (LptUtil.isEmptyText(firstName)) {
         this.activity.showAlertDialog(2);
      } else if (!Pattern.compile("^[a-zA-Z][- a-zA-Z.']{1,24}$").matcher(firstName).matches()) {
         // firstNameError is set before alert 3 is shown so that the summary activity picks the
         // first-name or the last-name message.
         this.activity.firstNameError = true;
         this.activity.showAlertDialog(3);
      } else if (LptUtil.isEmptyText(lastName)) {
         this.activity.showAlertDialog(4);
      } else if (!Pattern.compile("^[a-zA-Z][- a-zA-Z.']{1,24}$").matcher(lastName).matches()) {
         this.activity.firstNameError = false;
         this.activity.showAlertDialog(3);
      } else {
         Intent intent;
         if (this.activity.pennies == 0L) {
            this.activity.showAlertDialog(1);
         } else {
            HoloDialog alert;
            // With no current account, the balance check is skipped.
            if (account != null && money.compareTo(account.getAvailableBalance()) > 0) {
               alert = new HoloDialog(this.activity);
               alert.setMessageRes(R.string.dialog_payment_p2p_exceeds_available_balance);
               alert.setCancelable(false);
               alert.setIconResource(R.drawable.ic_alert);
               alert.setPositiveButton(R.string.ok, new LptUtil$DialogDismissListener(alert));
               alert.show();
            } else if (this.activity.pennies >= 100L) {
               intent = new Intent(this.activity, P2PConfirmationActivity.class);
               intent.putExtra("USPenny", this.activity.pennies);
               // The contact and its method are passed through from the extras this screen was
               // opened with.
               String contact = this.activity.getIntent().getStringExtra("payee_contact");
               int contactMethod = this.activity.getIntent().getIntExtra("payee_contact_method", 0);
               intent.putExtra("payee_name", firstName);
               intent.putExtra("payee_last_name", lastName);
               intent.putExtra("payee_contact", contact);
               intent.putExtra("payee_contact_method", contactMethod);
               intent.putExtra("payee_id", this.activity.payeeId);
               String memo = this.activity.memoInput.getText().toString();
               // The memo extra is added only when the memo is not empty.
               if (!LptUtil.isEmptyText(memo)) {
                  intent.putExtra("payee_memo", memo);
               }

               this.activity.startActivity(intent);
            } else {
               alert = new HoloDialog(this.activity);
               alert.setMessageRes(R.string.dialog_payment_p2p_minimum_amount);
               alert.setCancelable(false);
               alert.setIconResource(R.drawable.ic_alert);
               alert.setPositiveButton(R.string.ok, new LptUtil$DialogDismissListener(alert));
               alert.show();
            }
         }
      }

   }
}
