package com.aldania.core.managers;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;

import java.util.Date;

/**
 * The ordering is consistent only when dayIndex is non-null on both items; a null dayIndex on the
 * other item throws at the fallback comparison.
 */
public class AccountDataManager$1PayeeAggregate implements Comparable {

    public AccountDataManager$1PayeeAggregate(AccountDataManager manager) {
    }

    public PaymentFields payment;

    public PayeeFields2 payee;

    public Integer dayIndex;

    public Date date;

    @Override
    public int compareTo(Object o) {
        AccountDataManager$1PayeeAggregate other = (AccountDataManager$1PayeeAggregate) o;
        int rv;

        if (payment.equals(other.payment)) {
            rv = 0;
        }
        else if (dayIndex != null && dayIndex.equals(other.dayIndex)) {
            // Items with the same day are ordered newest date first.
            rv = other.date.compareTo(date);    // reversed, sort descending by date
        }
        else {
            rv = other.dayIndex.compareTo(dayIndex);    // descending
        }
        return rv;
    }
}
