/*
 * Response extending GdcResponse with a GDArray of PaymentFields for payment history.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class PaymentHistoryResponse extends GdcResponse
{
	public GDArray<PaymentFields> Payments;
}
