/*
 * Holds a payment with its payee, date and group so that lists of them can be sorted. Entries
 * whose payments are equal compare as 0. Entries with the same non-null groupId sort newest date
 * first, and all others sort by larger groupId first.
 */
package com.zenlero.managers;

import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.data.gdc.PaymentFields;

import java.util.Date;

public final class AccountDataManager$1PayeeAggregate implements Comparable {
    public Date date;
    public PaymentFields payment;
    public PayeeFields2 payee;
    public Integer groupId;
    final AccountDataManager manager;

    public AccountDataManager$1PayeeAggregate(AccountDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compareTo(Object another) {
        AccountDataManager$1PayeeAggregate that = (AccountDataManager$1PayeeAggregate) another;
        if (payment.equals(that.payment)) {
            return 0;
        } else {
            if (groupId != null && groupId.equals(that.groupId)) {
                // The operands are reversed to get descending order, so a later date sorts before
                // an earlier one.
                return that.date.compareTo(date);
            }

            // With groupIds 1 and 2, the entry in group 2 sorts first.
            return that.groupId.compareTo(groupId);
        }
    }
}
