/*
 * Immutable request holding one flag, KeepCurrentSession, fixed at construction.
 */
package com.zenlero.data.gdc;

public class DeAuthorizeDevicesRequest {

	public final boolean KeepCurrentSession;

	public DeAuthorizeDevicesRequest(boolean keepCurrentSession) {
		KeepCurrentSession = keepCurrentSession;
	}
	
}
