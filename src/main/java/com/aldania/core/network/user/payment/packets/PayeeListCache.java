/*
 * Caches the payee list as a map keyed by payee ID, rebuilt from each payee response and kept for
 * the timeout given to the constructor.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

final class		PayeeListCache
	extends GdcCache<HashMap<String, PayeeFields2>, PayeeResponse> {

	PayeeListCache(long timeoutMS) {
		super(timeoutMS);
	}

	/**
	 * Never returns null: until a response is cached, callers get a fresh empty map.
	 */
	@Override
	public final HashMap<String, PayeeFields2>	get()
		{return (_cached == null) ? new HashMap<String, PayeeFields2>() : _cached;}
	
	@Override
	public final HashMap<String, PayeeFields2>	extract(PayeeResponse src) {
		HashMap<String, PayeeFields2> ret	= new HashMap<String, PayeeFields2>();
		for (PayeeFields2 payee : src.Payees) {
			// payees without a street address get no merchant number
			if (payee.Address == null || LptUtil.isBlank(payee.Address.AddressLine1)) {
				payee.MerchantNumber = -1;
			}
			// When a PayeeID repeats, only the last payee seen is kept.
			ret.put(payee.PayeeID, payee);
		}
		
		return ret;
	}
}
