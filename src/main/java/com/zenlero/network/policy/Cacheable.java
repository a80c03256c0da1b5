package com.zenlero.network.policy;

/**
 * Any class implementing this interface is a cacheable resource.
 *
 */
public interface Cacheable {
	
	/** Force this cacheable item to expire, meaning on the next
	 * fetch it will be hit from its source.
	 */
	public void expire();
}
