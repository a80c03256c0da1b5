/*
 * Search result holding matching transactions and a NoTransactionText string.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class TransactionSearchResponse extends GdcResponse
{
	public GDArray<TransactionFields> Transactions;
	
	public String NoTransactionText;
}
