/*
 * Drives the card-entry screen under Robolectric against the seeded bank: a helper signs in,
 * builds the screen and fills every field, and each test either reads the screen's validity flags
 * or taps submit and reads the refusal dialog. The expiry month reaches the screen as typed text,
 * as a result from the month list or as extras on the launching intent.
 */
package com.aldania.core.activity.creditcard;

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

/** The card entry's rules: a number that fails its check digit, and a card past its month. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest
{
    @Rule
    public final TestRule seeded = seededBank();

    /**
     * The expiry year is this calendar year plus yearsAhead, so -1 dates the card last year; an
     * empty month is left for a later step to set.
     */
    static CreditCardAddActivity card(String number, int yearsAhead, String month)
    {
        signedIn();
        CreditCardAddActivity add = Robolectric.buildActivity(CreditCardAddActivity.class).setup().get();
        add.cardHolderInput.setText("Alex Morgan");
        add.cardNumberInput.setText(number);
        add.cvvInput.setText("123");
        add.expiryMonthInput.setText(month);
        add.expiryYearInput.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + yearsAhead));
        return add;
    }

    static String refusal(CreditCardAddActivity add)
    {
        tap(add, R.id.layout_header_right_btn);
        // Nothing may start when the entry is refused; the latest dialog's message is returned for
        // the caller to compare.
        assertNull(shadowOfNext(add));
        return ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString();
    }

    private static Object shadowOfNext(CreditCardAddActivity add)
    {
        return org.robolectric.Shadows.shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void aNumberFailingItsCheckDigitIsRefused()
    {
        // December two years ahead keeps the expiry valid, so only the number can be refused.
        CreditCardAddActivity add = card("4111111111111112", 2, "12");
        assertFalse(add.numberValid);
        assertEquals(add.getString(R.string.deposit_credit_card_number_error), refusal(add));
    }

    @Test
    public void aCardPastItsMonthIsRefused()
    {
        int lastMonth = Calendar.getInstance().get(Calendar.MONTH); // 0-based: the month before this one
        // Example: in May MONTH is 4, so "4" is April of this year; in January it is 0, so
        // December of last year is used instead.
        CreditCardAddActivity add = lastMonth == 0 ? card("4111111111111111", -1, "12") : card("4111111111111111", 0, String.valueOf(lastMonth));
        assertTrue(add.numberValid);
        assertFalse(add.notExpired);
    }

    @Test
    public void januaryPickedFromTheMonthListStays()
    {
        CreditCardAddActivity add = card("4111111111111111", 2, "");
        // Request code 50 with option index 0, the list's first entry, must become month 1.
        add.onActivityResult(50, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("utils_dialog_selected_option", 0));
        assertEquals(1, add.creditCard.expiryMonth);
        assertTrue(add.monthValid);
    }

    @Test
    public void decemberFromTheLaunchingIntentStaysDecember()
    {
        signedIn();
        android.content.Intent in = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreditCardAddActivity.class)
                .putExtra("CardExpirationMonth", 12).putExtra("CardExpirationYear", Calendar.getInstance().get(Calendar.YEAR) + 2);
        CreditCardAddActivity add = Robolectric.buildActivity(CreditCardAddActivity.class, in).setup().get();
        assertEquals("12", add.expiryMonthInput.getText().toString());
        assertEquals(12, add.creditCard.expiryMonth);
        assertTrue(add.monthValid);
    }
}
