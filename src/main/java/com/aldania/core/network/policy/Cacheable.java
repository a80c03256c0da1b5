/*
 * Declares the one expire callback that GdcCache implements and registers with CoreServices.
 */
package com.aldania.core.network.policy;

public interface Cacheable
{
	public void expire();
}
