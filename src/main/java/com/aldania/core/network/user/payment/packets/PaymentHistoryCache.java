/*
 * Adapts GdcCache to payment history by reducing each PaymentHistoryResponse to its Payments
 * array.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.network.policy.GdcCache;

final class		PaymentHistoryCache
	extends GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse>
{
	/**
	 * Hands back the response's own array, without copying.
	 */
	@Override
	public final GDArray<PaymentFields> extract(PaymentHistoryResponse data)
		{return data.Payments;}
};
