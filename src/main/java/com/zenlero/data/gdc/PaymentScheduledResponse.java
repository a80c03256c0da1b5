/*
 * Response extending GdcResponse with a page of scheduled payments, a HasMore flag and a paging
 * token.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class PaymentScheduledResponse  extends GdcResponse
{
	public boolean HasMore;
	public String PagingToken;
	public GDArray<PaymentFields> ScheduledPayments;
}
