/*
 * Holds one cached value and the time it was stored, and reports when that value has gone stale.
 * Each instance adds itself to CoreServices.instance.cacheables when built. Subclasses supply
 * extract to map a response to the stored value.
 */
package com.zenlero.network.policy;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.service.CoreServices;

public abstract class GdcCache<E, T extends GdcResponse> implements Cacheable {

	/** 7 minutes */
	public static final long SHORT = 1000 * 60 * 7;

	/** 3 minutes */
	public static final long MICRO = 1000 * 60 * 3;

	/** 60 minutes */
	public static final long LONG = 1000 * 60 * 60;

	public E _cached;
	private long _timestamp;
	private final long _cachePeriod;

	public GdcCache(long period) {
		_cachePeriod = period;
		// Starts empty, so the first shouldFetch returns true.
		expire();

		CoreServices.instance.cacheables.add(this);
	}

	public GdcCache() {
		this(SHORT);
	}

	public abstract E extract(T param);

	public boolean shouldFetch() {
		if (_cached == null) {
			return true;
		}

		long now = System.currentTimeMillis();
		// For example, with SHORT (420000 ms), a value stored at 1000000 and now at 1420001:
		// 1420001 - 420000 = 1000001 > 1000000, so a fetch is due.
		return (now - _cachePeriod) > _timestamp;
	}

	@Override
	public void expire() {
		_cached = null;
		_timestamp = 0;
	}

	public void setFromData(E data) {
		_cached = data;
		_timestamp = System.currentTimeMillis();
	}

	public void setFromResponse(T response) {
		setFromData(extract(response));
	}

	public void update(E value) {
		// The timestamp is left unchanged, so age still counts from the last setFromData.
		_cached = value;
	}

	public E get() {
		return _cached;
	}
}
