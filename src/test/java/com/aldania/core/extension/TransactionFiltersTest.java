/*
 * Builds transaction predicates from the filter factories and the combinators and tests them
 * against hand-made transactions. Here combine and and require every part to hold, or needs just
 * one, and not inverts a single predicate. Each transaction is posted at the current time, so the
 * seven-day window never decides a case.
 */
package com.aldania.core.extension;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.TransactionFields;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The predicates the transaction filter screen builds: the Credits row keeps credits but not
 * transfers from the Money Vault; an amount of $10 keeps $10 and more; the date and row filters
 * must all hold.
 */
public class TransactionFiltersTest {

    @Test
    public void creditsRowWithAmountAndDateKeepsOnlyMatchingTransactions() {
        // The Credits row: a credit that is not a Money Vault transfer.
        Pred<TransactionFields> credits = Predicates.combine(
                Predicates.not(TransactionFilters.merchantCategoryContains("from Money Vault")),
                TransactionFilters.credit());
        Pred<TransactionFields> filter = Predicates.and(Arrays.asList(
                TransactionFilters.withAmount(10), credits, TransactionFilters.withinDays(7)));

        // Exactly ten dollars passes, so the amount bound is inclusive.
        assertTrue(filter.test(transaction(true, "Direct Deposit", 10)));
        // A credit, but its category holds the excluded phrase, so the negated part fails.
        assertFalse(filter.test(transaction(true, "Transfer from Money Vault", 50)));
        assertFalse(filter.test(transaction(false, "Grocery", 50)));
        // Nine dollars fails only the amount filter; the category and the credit flag both match.
        assertFalse(filter.test(transaction(true, "Direct Deposit", 9)));
    }

    @Test
    public void anyOfTheChosenRowsIsEnough() {
        Pred<TransactionFields> rows = Predicates.or(Arrays.asList(
                TransactionFilters.merchantCategoryContains("Cash Withdrawal"), TransactionFilters.p2p()));
        assertTrue(rows.test(transaction(false, "P2P Money Sent", 5)));
        // The category is matched as a substring: the text has a word before the searched phrase
        // and still passes.
        assertTrue(rows.test(transaction(false, "ATM Cash Withdrawal", 5)));
        assertFalse(rows.test(transaction(false, "Bill Pay", 5)));
    }

    /**
     * Sets only the fields the filters read: credit flag, category, whole-dollar amount and a post
     * date of now.
     */
    private static TransactionFields transaction(boolean credit, String category, int dollars) {
        TransactionFields fields = new TransactionFields();
        fields.IsCredit = credit;
        fields.MerchantCategory = category;
        fields.Amount = new Money(dollars);
        fields.PostDate = new Date();
        return fields;
    }
}
