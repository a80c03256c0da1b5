/*
 * Transaction list response with a total count, the last transaction date and a text for when
 * there are none.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

import java.util.Date;

public class AccountTransactionResponse extends GdcResponse {
    public Date LastTransactionDate;
    public String NoTransactionText;
    public Integer TotalCount;
    public GDArray<TransactionFields> Transactions;
}
