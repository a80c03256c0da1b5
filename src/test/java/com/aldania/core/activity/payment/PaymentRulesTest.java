/*
 * Checks the validation and date rules of the payment screens, partly on screens built straight
 * from an intent and partly on the bill pay screen reached through the payees. Amount checks press
 * the header's right button and then read errorMessageRes or the latest dialog, and assert that no
 * request was made or no next screen started. Date checks open the send date's
 * CalendarPickerDialog, wait until it stops showing the loading title, and count weekdays between
 * its selected and delivered dates. seededBank keeps the bank as seeded for every test.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;

import com.aldania.core.activity.utils.CalendarPickerDialog;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptCalendar;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;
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
 * The rules the payment screens rest on: a bill payment's amount (at least $1.00) and date (the
 * payee's business days to arrive), and a person payment's $1.00 minimum.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void billPaymentNeedsADollarAndADate()
    {
        // A sign-in comes first, so the screen built next has a session; the payee id goes in as
        // its intent extra.
        signedIn();
        Intent intent = new Intent().putExtra("payee_id", "P-101");
        BillPayMakePaymentActivity payment = Robolectric.buildActivity(BillPayMakePaymentActivity.class, intent).setup().get();
        // 99 cents is one short of the $1.00 minimum, so saving stops at the amount check.
        payment.amountField.setPennies(99);
        tap(payment, R.id.layout_header_right_btn);
        assertEquals(R.string.add_payment_30616029, payment.errorMessageRes);

        // At exactly 100 cents the amount passes and the missing date is reported instead, so the
        // amount is checked before the date.
        payment.amountField.setPennies(100);
        tap(payment, R.id.layout_header_right_btn);
        assertEquals(R.string.validation_payment_date_required, payment.errorMessageRes);
        // Neither failed check reached the server: scheduledResponse is still null.
        assertNull(payment.scheduledResponse);
    }

    /** Metro Water's payment screen from the payees, its loads done. */
    static BillPayMakePaymentActivity metroWaterPayment()
    {
        BillPayPayeeListActivity payees = BillPayTest.openPayees();
        // The two seeded payees must be listed before a row can be clicked.
        assertTrue(until(() -> payees.rows != null && payees.rows.size() == 2));
        // Position 1 is the second of the two seeded payees.
        payees.payeeList.performItemClick(null, 1, 1);
        tap(follow(BillPayPayeeDetailsActivity.class), R.id.btn_make_payment);
        BillPayMakePaymentActivity payment = follow(BillPayMakePaymentActivity.class);
        // The name check makes sure the row clicked was the payee whose business days the tests
        // below count.
        assertEquals("Metro Water", payment.payee.Name);
        return payment;
    }

    /** Opens the send date's picker; once the holidays are in, the month shows. */
    static LptCalendar openPicker(BillPayMakePaymentActivity payment)
    {
        payment.sendDateField.getEditText().performClick();
        // The picker is found by its type among all shown dialogs, not just the latest.
        LptCalendar picker = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CalendarPickerDialog)
                .map(d -> ((CalendarPickerDialog) d).mDatePicker).findFirst().get();
        // The month title shows the loading text until the holidays arrive.
        assertTrue(until(() -> !picker.monthTitle.getText().toString().equals(payment.getString(R.string.dialog_loading_msg))));
        return picker;
    }

    @Test
    public void pickerOpensWhenOnlyOneYearsHolidaysAreKept()
    {
        BillPayMakePaymentActivity payment = metroWaterPayment();
        // the next year's holidays are fetched again, the shown year's come from what is kept:
        // the month shows all the same
        GetHolidayCalendar.getCacheForYear(Calendar.getInstance().get(Calendar.YEAR) + 1).expire();
        // openPicker's own wait is the check: it fails if the month never replaces the loading
        // title.
        openPicker(payment);
    }

    @Test
    public void billPaymentArrivesAfterThePayeesBusinessDays()
    {
        LptCalendar picker = openPicker(metroWaterPayment());
        // Metro Water takes 3 business days: weekends don't count, and it arrives on a weekday
        Calendar day = (Calendar) picker.getSelectedDate().clone();
        // Counts each day after the selected date up to the delivered date, skipping Saturdays and
        // Sundays: selected Friday and delivered Wednesday counts Monday, Tuesday and Wednesday,
        // 3.
        int businessDays = 0;
        while (day.before(picker.getDeliveredDate())) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) businessDays++;
        }
        assertEquals(3, businessDays);
        // The delivered day must also be one the picker lets the user choose.
        assertTrue(picker.isSelectableDay(picker.getDeliveredDate()));
    }

    @Test
    public void personPaymentBelowADollarIsRefused()
    {
        signedIn();
        // The contact and its method, 2, go in as extras, as the payee screen would pass them.
        Intent intent = new Intent().putExtra("payee_contact", "jordan@mail.example").putExtra("payee_contact_method", 2);
        P2PSummaryActivity summary = Robolectric.buildActivity(P2PSummaryActivity.class, intent).setup().get();
        summary.firstNameInput.setText("Jordan");
        summary.lastNameInput.setText("Reyes");
        // 99 cents, one short of the $1.00 minimum for a person payment.
        summary.amountField.setPennies(99);
        tap(summary, R.id.layout_header_right_btn);
        // The minimum-amount dialog shows instead of the confirmation screen.
        assertEquals(summary.getString(R.string.dialog_payment_p2p_minimum_amount),
                ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        // No activity was started, so the flow stopped at the summary.
        assertNull(org.robolectric.Shadows.shadowOf(summary).getNextStartedActivity());
    }
}
