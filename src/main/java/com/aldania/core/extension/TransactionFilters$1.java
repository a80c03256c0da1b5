package com.aldania.core.extension;

import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps transactions dated within the last daysBack days, counting from now; PostDate is used when
 * present, otherwise TransactionDate.
 */
public class TransactionFilters$1 implements Pred {
    public final int daysBack;

    public TransactionFilters$1(int days) {
        this.daysBack = days;
    }

    @Override
    public boolean test(Object object) {
        boolean result = false;
        TransactionFields transactionFields = (TransactionFields)object;
        Date date = transactionFields.PostDate == null ? transactionFields.TransactionDate : transactionFields.PostDate;
        Long cachedLong = LptUtil.cachedLong;
        if (date != null) {
            Calendar postCalendar = Calendar.getInstance();
            postCalendar.setTime(date);
            int days = this.daysBack;
            int days2 = days;
            // Negated so the calendar steps backwards: daysBack 7 moves the cutoff to seven days
            // before now.
            days = days2 != 0 ? days2 * -1 : days2;
            Calendar calendar = Calendar.getInstance();
            calendar.add(5, days);
            // The cutoff keeps the current time of day, so a date exactly daysBack days ago passes
            // only if it is not earlier in the day than now.
            if (calendar.compareTo(postCalendar) <= 0) {
                result = true;
            }
            return result;
        }
        // A transaction with neither date never matches.
        return false;
    }
}
