/*
 * Caches a GDC response object as-is, since extract hands back its argument, so get returns the
 * parsed response itself.
 */
package com.aldania.core.network.policy;

import com.aldania.core.data.gdc.GdcResponse;

public class GdcResponseCache<T extends GdcResponse> extends GdcCache<T, T>
{
	public GdcResponseCache(long cachePeriod, boolean forceFetch)
	{
		super(cachePeriod, forceFetch);
	}

	public GdcResponseCache(long cachePeriod)
	{
		super(cachePeriod);
	}

	public GdcResponseCache()
	{
		super();
	}

	@Override
	public T extract(T response)
	{
		return response;
	}
}
