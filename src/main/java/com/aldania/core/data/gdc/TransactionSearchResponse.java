/*
 * Response with a transaction list and fallback text.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class TransactionSearchResponse extends GdcResponse {
    public GDArray<TransactionFields> Transactions;
    public String NoTransactionText;
}
