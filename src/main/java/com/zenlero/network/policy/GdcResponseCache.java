/*
 * Caches a response unchanged, since extract returns its argument; the no-argument constructor
 * keeps it for LONG.
 */
package com.zenlero.network.policy;

import com.zenlero.data.gdc.GdcResponse;

public final class GdcResponseCache<T extends GdcResponse> extends GdcCache<T, T> {

	@Override
	public final T extract(T param) {
		return param;
	}

	
	
	public GdcResponseCache() {
		super(GdcCache.LONG);
	}

	/** Uses the default (short) cache period. */
	public GdcResponseCache(byte b) {
	}
}
