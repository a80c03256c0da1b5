package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentHistoryResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.network.policy.GdcCache;

final class		PaymentHistoryCache
	extends GdcCache<GDArray<PaymentFields>, PaymentHistoryResponse>
{
	@Override
	public final GDArray<PaymentFields> extract(PaymentHistoryResponse data)
		{return data.Payments;}
};
