/*
 * Response listing the authorized devices as AuthorizedDevicesFields entries.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetPNSDevicesPacketResponse extends GdcResponse {

	public ArrayList<AuthorizedDevicesFields> AuthorizedDevices;
	
}
