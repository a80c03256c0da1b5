/*
 * Joins one payment with its payee, a score and its last payment date, and sorts these joins by
 * score, highest first, with ties on score broken by newest date.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;

import java.util.Date;

/**
 * The ordering is consistent only when score is non-null on both items; a null score on the
 * other item throws at the fallback comparison.
 */
public class AccountDataManager$PayeeAggregate implements Comparable {

    /**
     * The manager argument is not kept; every field starts null and is filled in afterwards.
     */
    public AccountDataManager$PayeeAggregate(AccountDataManager manager) {
    }

    public PaymentFields payment;

    public PayeeFields2 payee;

    public Integer score;

    public Date lastPaymentDate;

    @Override
    public int compareTo(Object o) {
        AccountDataManager$PayeeAggregate other = (AccountDataManager$PayeeAggregate) o;
        int rv;

        // Equal payments compare as 0 before any score is read; payment must be non-null on this
        // item.
        if (payment.equals(other.payment)) {
            rv = 0;
        }
        else if (score != null && score.equals(other.score)) {
            // Items with the same score are ordered newest lastPaymentDate first.
            rv = other.lastPaymentDate.compareTo(lastPaymentDate);    // reversed, sort descending by date
        }
        else {
            // For example, this score 7 and other 4 give 4.compareTo(7) < 0, so this item sorts
            // first.
            rv = other.score.compareTo(score);    // descending
        }
        return rv;
    }
}
