/*
 * Attaches the list fragment to an activity, feeds buildRows a mix of cancelable, pending and
 * posted transactions plus two cleared checks, then adds the closing row. The fragment's rows are
 * flattened into labels, a header's date label, a check's number, or otherwise the row's type, so
 * one list comparison checks the sort order, the grouping and the dropping of checks together.
 */
package com.aldania.core.fragment;

import androidx.fragment.app.FragmentActivity;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.extension.GDArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The transaction list's rows: transactions needing attention, then pending ones, then one dated
 * section per day, newest first, with the day's cleared checks after its transactions; checks
 * older than the oldest transaction are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionListGroupingTest {

    @Test
    public void rowsAreGroupedBySectionAndDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TransactionListTemplateFragment fragment = new TransactionListTemplateFragment();
        // commitNowAllowingStateLoss attaches the fragment at once, so it has its activity before
        // buildRows runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNowAllowingStateLoss();

        GDArray<TransactionFields> transactions = new GDArray<>();
        transactions.add(transaction("Posted", false, day(2020, Calendar.MARCH, 5)));
        // A pending transaction has no post date and is listed in its own section.
        transactions.add(transaction("Pending", false, null));
        // The only cancelable transaction goes to the attention section instead of its day, which
        // is why the later day shows two transaction rows rather than three.
        transactions.add(transaction("Posted", true, day(2020, Calendar.MARCH, 9)));
        transactions.add(transaction("Posted", false, day(2020, Calendar.MARCH, 9)));
        transactions.add(transaction("Posted", false, day(2020, Calendar.MARCH, 9)));
        GDArray<WrittenCheck> checks = new GDArray<>();
        // Check 101 cleared on the day of the oldest transaction and follows it; check 100 cleared
        // before every transaction and is dropped.
        checks.add(check("101", day(2020, Calendar.MARCH, 5)));
        checks.add(check("100", day(2020, Calendar.MARCH, 1)));

        fragment.buildRows(transactions, checks);
        // Appends the closing row, which the flattened list shows as type 2.
        fragment.addMoreRow();

        List<String> rows = new ArrayList<>();
        for (TransactionListTemplateFragment.RowItem row : fragment.rows) {
            if (row instanceof TransactionListTemplateFragment.HeaderDetail) {
                rows.add(((TransactionListTemplateFragment.HeaderDetail) row).dateLabel);
            } else if (row instanceof TransactionListTemplateFragment.PaperCheckDetail) {
                rows.add("check " + ((TransactionListTemplateFragment.PaperCheckDetail) row).check.CheckNumber);
            } else {
                // Any other row, a transaction or the closing row, is recorded by its type code.
                rows.add("type " + row.type);
            }
        }
        assertEquals(java.util.Arrays.asList(
                "REQUIRES ATTENTION", "type 0",
                "PENDING", "type 0",
                "MARCH 09, 2020", "type 0", "type 0",
                "MARCH 05, 2020", "type 0", "check 101",
                "type 2"), rows);
    }

    /**
     * Clearing first leaves no current time or milliseconds behind, and noon keeps each date well
     * inside its calendar day.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth, 12, 0);
        return calendar.getTime();
    }

    /**
     * Only the fields the grouping reads are set; PostDate may be null.
     */
    private static TransactionFields transaction(String type, boolean cancelable, Date posted) {
        TransactionFields fields = new TransactionFields();
        fields.Type = type;
        fields.Cancelable = cancelable;
        fields.PostDate = posted;
        return fields;
    }

    private static WrittenCheck check(String number, Date cleared) {
        WrittenCheck check = new WrittenCheck();
        check.CheckNumber = number;
        check.ClearedDate = cleared;
        return check;
    }
}
