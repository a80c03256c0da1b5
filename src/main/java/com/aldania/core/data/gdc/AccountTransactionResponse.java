/*
 * Response payload for a transaction listing: the transactions, a total count, the last
 * transaction date, and text and flags for when there are none or no more.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

import java.util.Date;

public class AccountTransactionResponse extends GdcResponse
{
    public Date LastTransactionDate;
    public String NoTransactionText;
    public GDArray<TransactionFields> Transactions;
    /**
     * TotalCount and NoMoreTransactionsAvailable are boxed, so both stay null when not set.
     */
    public Integer TotalCount;
    public Boolean NoMoreTransactionsAvailable;
}
