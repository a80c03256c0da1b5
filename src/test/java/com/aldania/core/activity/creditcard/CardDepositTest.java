/*
 * Walks a debit card deposit across three screens, each moved on by its header button: the amount
 * screen starts the card entry, the filled card form starts the summary, and the summary sends the
 * deposit. follow() ties the screens together in order, and each step needs the one before it to
 * have started the next activity. The test passes only when a HoloDialog carrying the 50.00 amount
 * becomes the latest dialog.
 */
package com.aldania.core.activity.creditcard;

import android.content.Intent;

import com.aldania.core.activity.deposit.DebitDepositAmountActivity;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * A deposit from a debit card after sign-in against the bank server stand-in: the amount (the
 * deposit part's screen), the card added, the summary sent; the server takes the deposit.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDepositTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void addACardThenDepositFromIt()
    {
        signedIn();
        DebitDepositAmountActivity amount = Robolectric.buildActivity(DebitDepositAmountActivity.class).setup().get();
        // 5000 pennies is 50.00, the figure the final message must contain.
        amount.amountField.setPennies(5000);
        tap(amount, R.id.layout_header_right_btn);

        CreditCardAddActivity add = follow(CreditCardAddActivity.class);
        add.cardHolderInput.setText("Alex Morgan");
        add.cardNumberInput.setText("4111111111111111");
        add.cvvInput.setText("123");
        add.expiryMonthInput.setText("12");
        // Two years ahead keeps the expiry in the future whatever the current date.
        add.expiryYearInput.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        // the billing address, as the address screen hands it back
        Intent address = new Intent().putExtra("address_street", "100 Congress Ave").putExtra("address_city", "Austin")
                .putExtra("address_state", "TX").putExtra("address_zip", "78701");
        // The billing address reaches the form as an activity result with the four address extras,
        // without opening the address screen.
        add.onActivityResult(99, android.app.Activity.RESULT_OK, address);
        tap(add, R.id.layout_header_right_btn);

        CreditCardSummaryActivity summary = follow(CreditCardSummaryActivity.class);
        tap(summary, R.id.layout_header_right_btn);
        // the server took it, the summary refreshed: the success message gives the amount
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().contains("50.00")));
    }
}
