/*
 * GdcResponse with scheduled PaymentFields plus the paging fields HasMore and PagingToken.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

public class PaymentScheduledResponse extends GdcResponse {
    public boolean HasMore;
    public String PagingToken;
    public GDArray<PaymentFields> ScheduledPayments;
}
