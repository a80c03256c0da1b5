package com.aldania.core.network.policy;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.service.CoreServices;

/**
 * Should be used to cache a useful representation of the most recent GDC response. If time restrictions are desired, subclass to avoid having to always call update, expire, shouldFetch and get. Entries should be made constants in the respective packet classes to which they belong.
 */
public abstract class GdcCache<E, T extends GdcResponse> implements Cacheable
{
	/**
	 * Cache lifetimes in milliseconds; for example, SHORT is 7 * 60 * 1000 = 420000 ms.
	 */
	static public final long MICRO  =  3 * 60 * 1000L; //  3 minutes
	static public final long SHORT  =  7 * 60 * 1000L; //  7 minutes
	static public final long LONG   = 60 * 60 * 1000L; // 60 minutes

	public boolean forceFetch = false;

	private final long _cachePeriod;
	public E _cached;
	private long _timestamp;

	public GdcCache()
	{
		this(SHORT);
	}

	/**
	 * Every instance registers itself with CoreServices so it can be expired alongside the other
	 * cacheables.
	 */
	public GdcCache(long cachePeriod)
	{
		this._cachePeriod = cachePeriod;
		// Starts empty with timestamp 0, so the first shouldFetch returns true.
		this.expire();
		CoreServices.instance.cacheables.add(this);
	}

	public GdcCache(long cachePeriod, boolean forceFetch)
	{
		this._cachePeriod = cachePeriod;
		this.expire();
		this.forceFetch = forceFetch;
		CoreServices.instance.cacheables.add(this);
	}

	@Override public void expire() //clear the values for safety of knowing that nothing unintended can be returned
	{
		if(this._cached != null)
		{
			this._cached.getClass(); //should we even allow this mechanism?
		}
		this._cached = null;
		this._timestamp = 0;
	}

	/**
	 * This is the only method that a developer should need to write for custom cache implementations
	 */
	abstract public E extract(T response);

	/**
	 * Returns null after expire or before any value has been stored; callers should check
	 * shouldFetch first.
	 */
	public E get()
	{
		return _cached;
	}

	public void setFromData(E data)
	{
		this._cached = data;

		// Only setFromData restarts the cache period; update leaves the old timestamp in place.
		this._timestamp = System.currentTimeMillis();
	}

	public void setFromResponse(T response)
	{
		this.setFromData(this.extract(response));
	}

	/**
	 * True when nothing is cached, when forceFetch is set, or once the period has elapsed. For
	 * example, with a timestamp of 1000 and SHORT, it stays false until the clock passes 421000.
	 */
	public boolean shouldFetch()
	{
		return _cached == null || this.forceFetch || (_timestamp + _cachePeriod) < System.currentTimeMillis();
	}

	/**
	 * Replaces the value without restarting the period, so expiry still counts from the last
	 * setFromData.
	 */
	public void update(E data)
	{
		this._cached = data;
	}
}
