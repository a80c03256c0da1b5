/*
 * Response carrying the total number of authorized devices as a long.
 */
package com.zenlero.data.gdc;

public class GetAuthorizedDevicesCountResponse extends GdcResponse {

	public long TotalAuthorizedDevices;
	
}
